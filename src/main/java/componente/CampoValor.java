package componente;

/**
 * Par valor/identificador: item de combo (toString() e o rotulo, getId() a chave, getMultId() uma chave
 * composta) ou par coluna/valor de um campo invisivel (getCampo() e a coluna, getValor() o valor).
 */
public class CampoValor {

    private String valor;
    private String id;
    private String[] multId;

    public CampoValor() {
    }

    public CampoValor(String valor, String id) {
        this.valor = valor;
        this.id = id;
    }

    public CampoValor(String valor, String[] multId) {
        this.valor = valor;
        this.multId = multId;
    }

    public void setCampoValor(String campo, String valor) {
        this.id = campo;
        this.valor = valor;
    }

    public String getValor() {
        return valor;
    }

    public String getId() {
        return id;
    }

    public String getCampo() {
        return id;
    }

    public String[] getMultId() {
        return multId;
    }

    @Override
    public String toString() {
        return valor;
    }
}
