/*
 * Holds one configuracion row as plain mutable fields; the parameter value is read with
 * getParameters but written with setParameter, both working on the single parameter field.
 */
package app.lottery;

/**
 * Una fila de la tabla configuracion: id, descripcion y parametros.
 */
public class ConfigEntry {

    private int id;
    private String description;
    private String parameter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getParameters() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
