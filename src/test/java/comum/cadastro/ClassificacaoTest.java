/*
 * Exercises the classification tree screens for despesa, receita, funcional-programatica and
 * aplicacao. Each test selects a node by the keys along its path, runs the screen's insert, edit
 * and delete actions, and checks the rows in the CONTABIL tables. The helper selecionar walks down
 * from the root, expanding each level and matching children by the key that chave reads from their
 * user objects, so later steps can find nodes by the ids the database assigned.
 */
package comum.cadastro;

import static org.junit.Assert.assertEquals;

import componente.Acesso;
import java.awt.event.KeyEvent;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.junit.Test;

/** As arvores de classificacao: despesa, receita, funcional-programatica e aplicacao. */
public class ClassificacaoTest extends Orcamento {

    /** A chave guardada no no (getId, getCodigo ou getCode, conforme a tela). */
    private static String chave(Object item) throws Exception {
        // Tries each getter name in turn: a name the item lacks makes chamar throw
        // IllegalArgumentException and the next name is tried, and null is returned when none
        // fits, which matches no key.
        for (String m : new String[]{"getId", "getCodigo", "getCode"}) {
            try {
                return (String) chamar(item, m);
            } catch (IllegalArgumentException e) {
                // tenta o proximo nome
            }
        }
        return null;
    }

    /** Abre na arvore o caminho das chaves dadas (a partir da raiz) e o seleciona. */
    static TreePath selecionar(JTree arvore, String... chaves) throws Exception {
        // An empty key list leaves the path at the root, which then gets selected.
        TreePath caminho = new TreePath(arvore.getModel().getRoot());
        for (String c : chaves) {
            // Each level is expanded before its children are read, so any children the tree adds
            // on expansion are already present.
            arvore.expandPath(caminho);
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) caminho.getLastPathComponent();
            DefaultMutableTreeNode achado = null;
            for (int i = 0; i < no.getChildCount() && achado == null; i++) {
                Object item = ((DefaultMutableTreeNode) no.getChildAt(i)).getUserObject();
                // String user objects are skipped, since no key getter is called on them; the
                // first child whose key equals c wins.
                if (!(item instanceof String) && c.equals(chave(item))) {
                    achado = (DefaultMutableTreeNode) no.getChildAt(i);
                }
            }
            if (achado == null) {
                throw new AssertionError("sem o no " + c);
            }
            caminho = caminho.pathByAddingChild(achado);
        }
        // Expanding the parent makes the last node visible before it is selected.
        arvore.expandPath(caminho.getParentPath());
        arvore.setSelectionPath(caminho);
        return caminho;
    }

    @Test
    public void despesaIncluiAlteraExcluiNo() throws Exception {
        Acesso a = base();
        Despesa tela = new Despesa(() -> { }, a, null, true);
        JTree arvore = campo(tela, "tree");
        // The new item is expected under 70004 at NIVEL 4, with the dotted code 3.3.90.30.09
        // stored as 33903009.
        selecionar(arvore, "70001", "70002", "70003", "70004");
        chamar(tela, "inserir");
        digitar(tela, "campoCodigo", "3.3.90.30.09");
        digitar(tela, "campoNome", "MATERIAL ELETRICO");
        chamar(tela, "salvar");
        String filtro = "CONTABIL_DESPESA WHERE ID_DESPESA = '33903009' AND ID_PARENTE = 70004 AND NIVEL = 4";
        // The id assigned on insert extends the path for the edit and the delete that follow.
        String id = valor("SELECT ID_REGDESPESA FROM " + filtro).toString();

        selecionar(arvore, "70001", "70002", "70003", "70004", id);
        chamar(tela, "alterar");
        digitar(tela, "campoNome", "MATERIAL ELETRICO E ELETRONICO");
        chamar(tela, "salvar");
        assertEquals("MATERIAL ELETRICO E ELETRONICO", valor("SELECT NOME FROM " + filtro));

        selecionar(arvore, "70001", "70002", "70003", "70004", id);
        responder("Sim");
        chamar(tela, "excluir");
        assertEquals(0, contar(filtro));
    }

    @Test
    public void receitaIncluiAlteraEExcluiComOsFilhos() throws Exception {
        Acesso a = base();
        Receita tela = new Receita(() -> { }, a, true);
        JTree arvore = campo(tela, "treeReceitas");
        // Selecting the root makes the next insert a top-level receita, stored at NIVEL 0.
        selecionar(arvore);
        chamar(tela, "incluirNovo");
        digitar(tela, "campoCodigo", "9700.00.00.00");
        digitar(tela, "campoDescricao", "RECEITAS ORC");
        chamar(tela, "salvarReceita");
        String pai = valor("SELECT ID_REGRECEITA FROM CONTABIL_RECEITA WHERE ID_RECEITA = '9700000000' AND NIVEL = 0").toString();

        selecionar(arvore, pai);
        chamar(tela, "incluirNovo");
        digitar(tela, "campoCodigo", "9710.00.00.00");
        digitar(tela, "campoDescricao", "TAXAS ORC");
        chamar(tela, "salvarReceita");
        // The child row is found by its code, NIVEL 1 and the parent's id.
        String filho = "CONTABIL_RECEITA WHERE ID_RECEITA = '9710000000' AND NIVEL = 1 AND ID_PARENTE = " + pai;
        String id = valor("SELECT ID_REGRECEITA FROM " + filho).toString();

        selecionar(arvore, pai, id);
        chamar(tela, "prepararAlteracao");
        digitar(tela, "campoDescricao", "TAXAS DE FISCALIZACAO");
        chamar(tela, "salvarReceita");
        assertEquals("TAXAS DE FISCALIZACAO", valor("SELECT NOME FROM " + filho));

        selecionar(arvore, pai);
        responder("Sim");
        chamar(tela, "excluirItem");
        // Deleting the parent after confirmation must remove the child too, so both ids are
        // counted.
        assertEquals(0, contar("CONTABIL_RECEITA WHERE ID_REGRECEITA IN (" + pai + ", " + id + ")"));
    }

    @Test
    public void funcionalProgramaticaIncluiAlteraExclui() throws Exception {
        Acesso a = base();
        Funcao tela = new Funcao(() -> { }, a);
        JTree arvore = campo(tela, "treeView");
        selecionar(arvore, "70001");
        chamar(tela, "insertItem");
        digitar(tela, "codeField", "131");
        digitar(tela, "descriptionField", "COMUNICACAO SOCIAL");
        chamar(tela, "save");
        // The funcao code 131 is expected under 70001 at NIVEL 1.
        String filtro = "CONTABIL_FUNCAO WHERE ID_FUNCAO = '131' AND ID_PARENTE = 70001 AND NIVEL = 1";
        String id = valor("SELECT ID_REGFUNCAO FROM " + filtro).toString();

        selecionar(arvore, "70001", id);
        chamar(tela, "startEdit");
        digitar(tela, "descriptionField", "COMUNICACAO");
        chamar(tela, "save");
        assertEquals("COMUNICACAO", valor("SELECT NOME FROM " + filtro));

        // a tecla do botao de salvar salva
        assertEquals("F7 - Salvar", ((JButton) campo(tela, "saveButton")).getText());
        selecionar(arvore, "70001", id);
        chamar(tela, "startEdit");
        digitar(tela, "descriptionField", "COMUNICACAO SOCIAL");
        // F7 is resolved through the window-wide InputMap to its action key, and the ActionMap
        // action then runs on the event thread with a null event; the stored name must afterwards
        // be the newly typed one.
        Object acao = tela.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
        naTela(() -> tela.getActionMap().get(acao).actionPerformed(null));
        assertEquals("COMUNICACAO SOCIAL", valor("SELECT NOME FROM " + filtro));

        selecionar(arvore, "70001", id);
        responder("Sim");
        chamar(tela, "removeItem");
        assertEquals(0, contar(filtro));
    }

    @Test
    public void aplicacaoIncluiMarcaAlteraExclui() throws Exception {
        Acesso a = base();
        Aplicacao tela = new Aplicacao(() -> { }, a);
        JTree arvore = campo(tela, "tree");
        selecionar(arvore);
        chamar(tela, "insertNode");
        digitar(tela, "codeField", "07300");
        digitar(tela, "nameField", "SAUDE ORC");
        chamar(tela, "saveEdit");
        // Inserting with the root selected is expected to give NIVEL 1 on this screen.
        assertEquals(1, valor("SELECT NIVEL FROM CONTABIL_RECURSO WHERE ID_RECURSO = '07300'"));

        selecionar(arvore, "07300");
        // setTypeVinculado marks the selected node before the edit, and the stored TIPO is then
        // expected to be V.
        chamar(tela, "setTypeVinculado");
        chamar(tela, "editSelected");
        digitar(tela, "nameField", "SAUDE VINCULADA");
        chamar(tela, "saveEdit");
        assertEquals("V SAUDE VINCULADA", valor("SELECT TIPO || ' ' || NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = '07300'"));

        selecionar(arvore, "07300");
        responder("Sim");
        chamar(tela, "deleteSelected");
        assertEquals(0, contar("CONTABIL_RECURSO WHERE ID_RECURSO = '07300'"));
    }
}
