package comum.basedados;

/**
 * Um passo de atualizacao da estrutura do banco de dados. Atualizacoes2008
 * executa os passos em ordem e registra em VERSAO_BD o ultimo que terminou sem erro.
 */
public abstract class Atualizacao {

    /**
     * Executa o passo. Uma excecao interrompe a atualizacao neste passo.
     */
    protected abstract void executar() throws Exception;
}
