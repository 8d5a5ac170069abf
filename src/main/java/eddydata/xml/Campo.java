package eddydata.xml;

/** Elemento de um XML lido por ParserBasico: nome, texto e elementos filhos. */
public class Campo {

    private final String nomeCampo;
    /**
     * Holds the text of the element and of all its descendants, as getTextContent returns it.
     */
    private final String conteudo;
    private final Campo[] filhos;

    Campo(String nomeCampo, String conteudo, Campo[] filhos) {
        this.nomeCampo = nomeCampo;
        this.conteudo = conteudo;
        this.filhos = filhos;
    }

    public Campo[] getFilhos() {
        return filhos;
    }

    public String getNomeCampo() {
        return nomeCampo;
    }

    public String getConteudo() {
        return conteudo;
    }
}
