/*
 * Immutable value for one ticket header, built once with every column and read back through
 * getters. CrearPapelito fills it with the next free id, the chosen draw type, the client, status
 * "V", today's date, a fixed user, the line total and a fixed condition.
 */
package app.lottery;

/**
 * Encabezado de un tiquete (tabla ventatiemposenc). cliente, usuario y monto son objetos para que
 * un valor nulo llegue como NULL a sus columnas NOT NULL.
 */
public class TicketHeader {

    private final int id;
    private final int drawType;
    private final String client;
    private final String status;
    /**
     * Kept as text; the sale screen writes it as yyyy-MM-dd, which sorts in date order as plain
     * text, as the sales report's order by needs.
     */
    private final String drawDate;
    private final String user;
    private final Integer amount;
    private final String condition;

    public TicketHeader(int id, int drawType, String client, String status, String drawDate,
                        String user, Integer amount, String condition) {
        this.id = id;
        this.drawType = drawType;
        this.client = client;
        this.status = status;
        this.drawDate = drawDate;
        this.user = user;
        this.amount = amount;
        this.condition = condition;
    }

    public int getId() {
        return id;
    }

    public int getDrawType() {
        return drawType;
    }

    public String getClient() {
        return client;
    }

    public String getStatus() {
        return status;
    }

    public String getDrawDate() {
        return drawDate;
    }

    public String getUser() {
        return user;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getCondition() {
        return condition;
    }
}
