package componente;

/** Acao chamada de volta (por exemplo, para atualizar quem abriu um cadastro). */
public interface Callback {
    void acao();
}
