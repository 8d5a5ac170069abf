package comum.cadastro;

/**
 * Renderizador da arvore de despesas: um icone por nivel, na ordem da legenda
 * de Despesa (categoria, natureza, grupo, elemento, desdobramento).
 */
public class DespesaCellRenderer extends Funcao.RenderizarArvoreFuncao {
}
