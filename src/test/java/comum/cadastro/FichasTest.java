/*
 * Runs the expense and revenue ficha screens end to end. Every test takes an Acesso from base(),
 * fills forms and menus by field name, calls their actions by method name, and then checks
 * CONTABIL_FICHA_DESPESA or CONTABIL_FICHA_RECEITA with SQL. Where an action asks for
 * confirmation, the answer is queued with responder before the call. Several tests save twice with
 * the same form object, so a later step also checks that the failed first attempt left nothing
 * behind.
 */
package comum.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import comum.estoque.Tela;
import componente.Acesso;
import componente.CampoValor;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import org.junit.Test;

/** Fichas de despesa (cadastro, importacao do PPA, renumeracao) e de receita. */
public class FichasTest extends Orcamento {

    /**
     * Builds an expense form for ORGAO and ANO with no key, so it is in insert mode, and selects
     * the same program, unit, element, action, resource and application each time. Only the ficha
     * number and the budgeted amount vary. It returns without saving, so the caller decides how
     * and when the save happens.
     */
    private static FichaDespesaCad novaFichaDespesa(Acesso a, String ficha, String orcada) throws Exception {
        FichaDespesaCad cad = new FichaDespesaCad(a, null, ORGAO, ANO, null, null, 801);
        JComboBox<?> programas = campo(cad, "comboPrograma");
        for (int i = 0; i < programas.getItemCount(); i++) {
            // The program combo is matched on the first part of its composite id, not through
            // selecionar. The loop does not break, so the last item whose first part is "0001"
            // stays selected.
            if ("0001".equals(((CampoValor) programas.getItemAt(i)).getMultId()[0])) {
                programas.setSelectedIndex(i);
            }
        }
        selecionar((JComboBox<?>) campo(cad, "comboUnidade"), "020100");
        selecionar((JComboBox<?>) campo(cad, "comboDespesa"), "70005");
        selecionar((JComboBox<?>) campo(cad, "comboAcao"), "2001");
        selecionar((JComboBox<?>) campo(cad, "comboRecurso"), "07");
        selecionar((JComboBox<?>) campo(cad, "comboAplicacao"), "07100");
        // Type "O" is the ordinary kind of ficha; the PPA test later relies on ordinary fichas
        // being numbered before the others.
        selecionar((JComboBox<?>) campo(cad, "comboTipoFicha"), "O");
        digitar(cad, "campoFicha", ficha);
        digitar(cad, "campoOrcada", orcada);
        return cad;
    }

    @Test
    public void fichaDespesaComNumeroRepetidoRenumeraAsSeguintes() throws Exception {
        Acesso a = base();
        // The prefix ends in "ID_FICHA = ", so adding a number to it gives the WHERE clause for
        // one ficha.
        String ficha = "CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = " + ANO + " AND ID_ORGAO = '" + ORGAO + "' AND ID_FICHA = ";
        chamar(novaFichaDespesa(a, "5", "300,00"), "salvarEFechar", (Object) null);
        // The amount is typed with a decimal comma, so "300,00" has to be stored as 300;
        // subtracting 300 makes the check exactly zero.
        assertEquals(0, ((Number) valor("SELECT VL_ORCADA - 300 FROM " + ficha + 5)).intValue());

        // The second save reuses number 5, so the YES answer is queued first. After it, the new
        // ficha holds 5 with 700, and the earlier one has moved to 6 with its 300.
        responder(JOptionPane.YES_OPTION);
        chamar(novaFichaDespesa(a, "5", "700,00"), "salvarEFechar", (Object) null);
        assertEquals(700, ((Number) valor("SELECT VL_ORCADA FROM " + ficha + 5)).intValue());
        assertEquals(300, ((Number) valor("SELECT VL_ORCADA FROM " + ficha + 6)).intValue());

        // A key array of year, quoted org code and number opens ficha 6 for editing, and saving
        // changes it in place.
        FichaDespesaCad cad = new FichaDespesaCad(a, new String[]{String.valueOf(ANO), "'" + ORGAO + "'", "6"}, ORGAO, ANO, null, null, 801);
        digitar(cad, "campoOrcada", "350,00");
        chamar(cad, "salvarEFechar", (Object) null);
        assertEquals(350, ((Number) valor("SELECT VL_ORCADA FROM " + ficha + 6)).intValue());
    }

    @Test
    public void fichasDeDespesaImportadasDoPpaERenumeradas() throws Exception {
        Acesso a = base();
        String orgao = "070000";
        String o = "'" + orgao + "'";
        // Sets up PPA 939 with 2039 as its fourth year, plus the action, meta, program and unit
        // that the import needs to find in the 2039 budget.
        sql("INSERT INTO PPA (ID_PPA, ANO1, ANO2, ANO3, ANO4) VALUES (939, 2036, 2037, 2038, 2039)",
                "INSERT INTO PPA_PROJETO (ID_PPA, ID_ORGAO, ID_PROJETO, NOME) VALUES (939, " + o + ", '2090', 'ACAO PPA')",
                "INSERT INTO PPA_META (ID_META, ID_PROGRAMA, ID_REGFUNCAO, NOME) VALUES (93901, '0009', 70002, 'META PPA')",
                "INSERT INTO PPA_ACAO (ID_PPA, ID_ORGAO, ID_PROJETO, ID_META, ID_UNIDADE) VALUES (939, " + o + ", '2090', 93901, '070100')",
                "INSERT INTO CONTABIL_PROJETO (ID_EXERCICIO, ID_ORGAO, ID_PROJETO, NOME) VALUES (2039, " + o + ", '2090', 'ACAO PPA')",
                "INSERT INTO CONTABIL_PROGRAMA (ID_EXERCICIO, ID_PROGRAMA, ID_REGFUNCAO, NOME) VALUES (2039, '0009', 70002, 'PPA ORC')",
                "INSERT INTO CONTABIL_UNIDADE (ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, NOME, TIPO_UNIDADE) VALUES (2039, " + o + ", '070100', 'UNIDADE PPA', 'E')");
        // Two budget elements for action 2090, 70006 with 900 and 70005 with 800. After the
        // import, 70005 holds number 1 and 70006 holds number 2, whatever order the rows were
        // inserted in.
        inserir("ORCAMENTO_ELEMENTO (ID_EXERCICIO, ID_ORGAO, ID_PPA, ID_PROJETO, ID_REGDESPESA, ID_REGFUNCAO, ID_RECURSO, ID_APLICACAO, VALOR)",
                "2039, " + o + ", 939, '2090', 70006, 70002, '07', '07100', 900", "2039, " + o + ", 939, '2090', 70005, 70002, '07', '07100', 800");
        // as fichas de outro orgao no exercicio ficam
        sql("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, TIPO_FICHA) VALUES (2039, '080000', 1, 70005, 'O')");
        // The empty lambda is the callback; nothing in this test depends on it.
        FichaDespesaMnu menu = new FichaDespesaMnu(a, () -> { }, orgao, 2039, false);
        selecionar((JComboBox<?>) campo(menu, "ppaCombo"), "939");
        selecionar((JComboBox<?>) campo(menu, "yearCombo"), "2039");
        responder(JOptionPane.YES_OPTION);
        chamar(menu, "importFichas");
        String ficha = "SELECT ID_REGDESPESA FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 2039 AND ID_ORGAO = '" + orgao + "' AND ID_FICHA = ";
        assertEquals(70005, valor(ficha + 1));
        assertEquals(70006, valor(ficha + 2));
        // The import replaces only the chosen org's fichas, so ficha 1 of org 080000 is still
        // there.
        assertEquals(1, contar("CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 2039 AND ID_ORGAO = '080000'"));

        // a ficha que nao e ordinaria vem depois das ordinarias
        sql("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, TIPO_FICHA) VALUES (2039, '" + orgao + "', 3, 70005, 'E')");
        // Shifting every number by 10 turns 1, 2, 3 into 11, 12, 13. The renumbering must close
        // the gap again, with ordinary fichas first and the "E" ficha last, at 3.
        sql("UPDATE CONTABIL_FICHA_DESPESA SET ID_FICHA = ID_FICHA + 10 WHERE ID_EXERCICIO = 2039 AND ID_ORGAO = '" + orgao + "'");
        responder("Sim");
        chamar(menu, "renumberFichas");
        assertEquals(70005, valor(ficha + 1));
        assertEquals(70006, valor(ficha + 2));
        assertEquals("E", valor("SELECT TIPO_FICHA FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 2039 AND ID_ORGAO = '" + orgao + "' AND ID_FICHA = 3"));
        // Closes any report windows left open, so the count after printReport covers only that
        // report.
        fecharVisualizacoes();
        chamar(menu, "printReport");
        assertEquals(1, fecharVisualizacoes());
    }

    @Test
    public void fichaDespesaAlteradaParaONumeroDeOutra() throws Exception {
        Acesso a = base();
        // A separate org, 070709, keeps these three fichas apart from the ones base() loads.
        String o = ANO + ", '070709', ";
        String fichas = "CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = " + ANO + " AND ID_ORGAO = '070709' AND ";
        sql("INSERT INTO CONTABIL_PROJETO (ID_EXERCICIO, ID_ORGAO, ID_PROJETO, NOME) VALUES (" + o + "'2001', 'MANUTENCAO')");
        inserir("CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_UNIDADE, ID_PROJETO, ID_PROGRAMA, ID_REGFUNCAO, ID_REGDESPESA, ID_RECURSO, ID_APLICACAO, TIPO_FICHA, VL_ORCADA)",
                o + "1, '020100', '2001', '0001', 70002, 70005, '07', '07100', 'O', 100", o + "2, '020100', '2001', '0001', 70002, 70005, '07', '07100', 'O', 200",
                o + "3, '020100', '2001', '0001', 70002, 70005, '07', '07100', 'O', 300");
        // Opens ficha 2 for editing; all of the saves below go through this one form object.
        FichaDespesaCad cad = new FichaDespesaCad(a, new String[]{String.valueOf(ANO), "'070709'", "2"}, "070709", ANO, null, null, 801);

        // a arvore da despesa so muda na thread de eventos
        AtomicBoolean foraDaTela = Tela.foraDaTela((JTree) campo(cad, "arvoreDespesas"));
        // foraDaTela is read only after the background threads end and an empty naTela task runs,
        // so any tree update from buscarDespesa has already happened.
        chamar(cad, "buscarDespesa", (Object) null);
        esperarThreads(cad);
        naTela(() -> { });
        assertFalse(foraDaTela.get());

        // a gravacao falha: nenhuma ficha renumerada
        digitar(cad, "campoFicha", "1");
        // The oversized amount makes the save fail after YES has been queued for taking number 1.
        // The checks show that fichas 1 and 2 keep their numbers and amounts.
        digitar(cad, "campoOrcada", "100000000000000000");
        responder(JOptionPane.YES_OPTION);
        chamar(cad, "salvarEFechar", (Object) null);
        assertEquals(1, contar(fichas + "ID_FICHA = 1 AND VL_ORCADA = 100"));
        assertEquals(1, contar(fichas + "ID_FICHA = 2 AND VL_ORCADA = 200"));

        // de novo com o seu numero: a alteracao vai para ela
        digitar(cad, "campoFicha", "2");
        digitar(cad, "campoOrcada", "220,00");
        chamar(cad, "salvarEFechar", (Object) null);
        assertEquals(1, contar(fichas + "ID_FICHA = 2 AND VL_ORCADA = 220"));

        // a ficha 2 passa a 1; a 1 desce para 2 e a 3 fica
        cad = new FichaDespesaCad(a, new String[]{String.valueOf(ANO), "'070709'", "2"}, "070709", ANO, null, null, 801);
        digitar(cad, "campoFicha", "1");
        digitar(cad, "campoOrcada", "250,00");
        responder(JOptionPane.YES_OPTION);
        chamar(cad, "salvarEFechar", (Object) null);
        assertEquals(1, contar(fichas + "ID_FICHA = 1 AND VL_ORCADA = 250"));
        assertEquals(1, contar(fichas + "ID_FICHA = 2 AND VL_ORCADA = 100"));
        assertEquals(1, contar(fichas + "ID_FICHA = 3 AND VL_ORCADA = 300"));
        // The "1 = 1" condition counts every ficha of the org and year, so the total of 3 shows
        // the move neither copied nor lost a row.
        assertEquals(3, contar(fichas + "1 = 1"));
    }

    /**
     * Opens the insert form from the list, fills revenue, resource, application and amount, and
     * saves. No ficha number is typed, so the form picks the number.
     */
    private static void fichaReceita(FichaReceita lista, String receita, String orcada) throws Exception {
        chamar(lista, "abrirInclusao");
        FichaReceitaCad cad = achar(lista, FichaReceitaCad.class);
        selecionar((JComboBox<?>) campo(cad, "comboReceita"), receita);
        selecionar((JComboBox<?>) campo(cad, "comboRecurso"), "07");
        selecionar((JComboBox<?>) campo(cad, "comboAplicacao"), "07100");
        digitar(cad, "campoOrcada", orcada);
        chamar(cad, "salvarEFechar", (Object) null);
    }

    @Test
    public void fichaReceitaIncluiAlteraEExcluiRenumerando() throws Exception {
        Acesso a = base();
        FichaReceita lista = new FichaReceita(() -> { }, a, ORGAO, ANO, "PREFEITURA", true, 801);
        corpo(lista);
        fichaReceita(lista, "70101", "1000,00");
        fichaReceita(lista, "70102", "2000,00");
        String fichas = "CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = " + ANO + " AND ID_ORGAO = '" + ORGAO + "' AND ";
        // The number given to the first ficha depends on the data base() loads, so it is read
        // back. The second one is expected at the number right after it.
        int primeira = ((Number) valor("SELECT ID_FICHA FROM " + fichas + "ID_REGRECEITA = 70101 AND VL_ORCADA = 1000")).intValue();
        assertEquals(1, contar(fichas + "ID_REGRECEITA = 70102 AND ID_FICHA = " + (primeira + 1)));

        selecionarLinha(lista, "tabela", "linhas", 2, String.valueOf(primeira));
        chamar(lista, "abrirAlteracao");
        FichaReceitaCad cad = achar(lista, FichaReceitaCad.class);
        digitar(cad, "campoOrcada", "1500,00");
        chamar(cad, "salvarEFechar", (Object) null);
        assertEquals(1, contar(fichas + "VL_ORCADA = 1500 AND ID_FICHA = " + primeira));

        // ao excluir, as fichas seguintes descem um numero
        selecionarLinha(lista, "tabela", "linhas", 2, String.valueOf(primeira));
        responder("Sim");
        chamar(lista, "excluirItem");
        assertEquals(1, contar(fichas + "ID_REGRECEITA = 70102 AND ID_FICHA = " + primeira));
        assertEquals(0, contar(fichas + "ID_FICHA = " + (primeira + 1)));
    }

    @Test
    public void fichasDeReceitaImportadasDoPpaEReordenadas() throws Exception {
        Acesso a = base();
        // PPA 938 runs 2035 to 2038. For each revenue the fourth column holds its 2038 value, 500
        // for 70101 and 400 for 70102.
        sql("INSERT INTO PPA (ID_PPA, ANO1, ANO2, ANO3, ANO4) VALUES (938, 2035, 2036, 2037, 2038)",
                "INSERT INTO PPA_FONTE (ID_PPA, ID_REGRECEITA, DIRETA1, DIRETA2, DIRETA3, DIRETA4) VALUES (938, 70102, 1, 2, 3, 400)",
                "INSERT INTO PPA_FONTE (ID_PPA, ID_REGRECEITA, DIRETA1, DIRETA2, DIRETA3, DIRETA4) VALUES (938, 70101, 1, 2, 3, 500)");
        FichaReceita lista = new FichaReceita(() -> { }, a, ORGAO, 2038, "PREFEITURA", true, 801);
        selecionar((JComboBox<?>) campo(lista, "comboPpa"), "938");
        ((JComboBox<?>) campo(lista, "comboAno")).setSelectedIndex(3);
        responder("Sim");
        chamar(lista, "importarFichasPpa");
        String ficha = "SELECT ID_REGRECEITA FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = 2038 AND ID_ORGAO = '" + ORGAO + "' AND ID_FICHA = ";
        assertEquals(70101, valor(ficha + 1));
        assertEquals(500, ((Number) valor("SELECT VL_ORCADA FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = 2038 AND ID_ORGAO = '" + ORGAO + "' AND ID_FICHA = 1")).intValue());

        // The expression 3 - ID_FICHA + 10 sends ficha 1 to 12 and ficha 2 to 11, reversing their
        // order. Reordering still puts 70101 at 1 and 70102 at 2, so the order comes from the
        // revenue and not from the current numbers.
        sql("UPDATE CONTABIL_FICHA_RECEITA SET ID_FICHA = 3 - ID_FICHA + 10 WHERE ID_EXERCICIO = 2038 AND ID_ORGAO = '" + ORGAO + "'");
        responder("Sim");
        chamar(lista, "reordenarFichas");
        assertEquals(70101, valor(ficha + 1));
        assertEquals(70102, valor(ficha + 2));
    }

    @Test
    public void fichaReceitaQueFalhaAoSalvarNaoRenumeraAsOutras() throws Exception {
        Acesso a = base();
        String fichas = "CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = 2035 AND ID_ORGAO = '" + ORGAO + "' AND ";
        inserir("CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, TIPO_FICHA, VL_ORCADA)",
                "2035, '" + ORGAO + "', 1, 70101, 'O', 100", "2035, '" + ORGAO + "', 2, 70102, 'O', 200");
        // Insert form for exercise 2035 with two existing fichas, 70101 at 1 and 70102 at 2.
        FichaReceitaCad cad = new FichaReceitaCad(null, null, a, ORGAO, "2035", "PREFEITURA", 801);
        corpo(cad);
        AtomicBoolean foraDaTela = Tela.foraDaTela((JTree) campo(cad, "arvore"));
        selecionar((JComboBox<?>) campo(cad, "comboReceita"), "70102");
        selecionar((JComboBox<?>) campo(cad, "comboRecurso"), "07");
        selecionar((JComboBox<?>) campo(cad, "comboAplicacao"), "07100");
        digitar(cad, "campoFicha", "1");
        // Asking for number 1 with the oversized amount fails; no YES is queued for this save.
        // Both existing fichas keep their numbers.
        digitar(cad, "campoOrcada", "100000000000000000");
        chamar(cad, "salvarEFechar", (Object) null);
        assertEquals(1, contar(fichas + "ID_FICHA = 1 AND ID_REGRECEITA = 70101"));
        assertEquals(1, contar(fichas + "ID_FICHA = 2 AND ID_REGRECEITA = 70102"));

        // de novo, sem numero: a ficha seguinte, sem os campos da tentativa anterior
        digitar(cad, "campoFicha", "");
        digitar(cad, "campoOrcada", "300,00");
        chamar(cad, "salvarEFechar", (Object) null);
        assertEquals(1, contar(fichas + "ID_FICHA = 3 AND ID_REGRECEITA = 70102 AND VL_ORCADA = 300"));
        assertEquals(3, contar(fichas + "ID_FICHA IN (1, 2, 3)"));

        // a arvore da receita so muda na thread de eventos
        esperarThreads(cad);
        naTela(() -> { });
        assertFalse(foraDaTela.get());
    }

    @Test
    public void fichaReceitaAlteradaParaONumeroDeOutraPeloF3() throws Exception {
        Acesso a = base();
        String fichas = "CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = 2036 AND ID_ORGAO = '" + ORGAO + "' AND ";
        inserir("CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, ID_RECURSO, ID_APLICACAO, TIPO_FICHA, VL_ORCADA)",
                "2036, '" + ORGAO + "', 1, 70101, '07', '07100', 'O', 100", "2036, '" + ORGAO + "', 2, 70102, '07', '07100', 'O', 200",
                "2036, '" + ORGAO + "', 3, 70101, '07', '07100', 'O', 300");
        // Edit form opened on ficha 2 of 2036, with a third ficha at 3 so the test can see that a
        // move to 1 goes no further than 2.
        FichaReceitaCad cad = new FichaReceitaCad(null, null, a, new String[]{"2036", "'" + ORGAO + "'", "2"}, ORGAO, "2036", "PREFEITURA", 801);
        JPanel corpo = corpo(cad);
        // acaoGravarNovo is the F3 action; it is fired straight through actionPerformed with a
        // null event.
        AbstractAction f3 = campo(cad, "acaoGravarNovo");
        digitar(cad, "campoFicha", "1");
        digitar(cad, "campoOrcada", "100000000000000000");
        chamar(f3, "actionPerformed", (Object) null);
        assertEquals(1, contar(fichas + "ID_FICHA = 2 AND ID_REGRECEITA = 70102 AND VL_ORCADA = 200"));
        assertEquals(1, contar(fichas + "ID_FICHA = 1 AND ID_REGRECEITA = 70101"));

        // a ficha 2 passa a 1; a 1 desce para 2 e a 3 fica
        digitar(cad, "campoOrcada", "250,00");
        chamar(f3, "actionPerformed", (Object) null);
        assertEquals(1, contar(fichas + "ID_FICHA = 1 AND ID_REGRECEITA = 70102 AND VL_ORCADA = 250"));
        assertEquals(1, contar(fichas + "ID_FICHA = 2 AND ID_REGRECEITA = 70101 AND VL_ORCADA = 100"));
        assertEquals(1, contar(fichas + "ID_FICHA = 3 AND ID_REGRECEITA = 70101 AND VL_ORCADA = 300"));
        assertEquals(3, contar(fichas + "1 = 1"));
        // After the saves the form is still inside the panel corpo returned, so F3 leaves it open
        // on screen.
        assertSame(corpo, cad.getParent());
    }
}
