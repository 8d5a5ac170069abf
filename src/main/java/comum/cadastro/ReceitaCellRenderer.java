package comum.cadastro;

/**
 * Renderizador da arvore de receitas: um icone por nivel, na ordem da legenda
 * de Receita (categoria, subcategoria, fonte, rubrica, alinea, subalinea, desdobramento).
 */
public class ReceitaCellRenderer extends Funcao.RenderizarArvoreFuncao {
}
