package eddydata.sql;

/** Item de combo: o valor gravado no banco e o texto (alias) exibido. */
public class Valor {

    private String alias;
    private Object valor;

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }

    public Object getValor() {
        return valor;
    }

    /**
     * The combo shows toString(), so the alias is the text the user sees.
     */
    @Override
    public String toString() {
        return alias;
    }
}
