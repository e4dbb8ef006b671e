/*
 * Immutable value for one sold number on a ticket; id ties it to the header with the same id.
 * amount is an Integer, so it can carry a null, while revenAmount is a plain int.
 */
package app.lottery;

/**
 * Detalle de un tiquete (tabla ventatiemposdet): un numero y su monto bajo el id del encabezado.
 */
public class TicketDetail {

    private final int id;
    private final int number;
    private final Integer amount;
    private final int revenAmount;

    public TicketDetail(int id, int number, Integer amount, int revenAmount) {
        this.id = id;
        this.number = number;
        this.amount = amount;
        this.revenAmount = revenAmount;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public Integer getAmount() {
        return amount;
    }

    public int getRevenAmount() {
        return revenAmount;
    }
}
