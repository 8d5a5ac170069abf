/*
 * Drives the budget execution screens against the seeded test database: general and monthly
 * expense fixation, revenue forecast, financial schedule, monthly quotas by sub-element, and
 * appropriation reserves, plus the quota and reserve reports. Private fields and methods are
 * reached by name through campo and chamar, confirmations are answered in advance with responder,
 * and the outcome is read back with valor and contar. esperarThreads waits for a screen's
 * background work before anything is checked. Tela.foraDaTela is used, as the assertion texts
 * state, to detect changes made to a table model outside the event thread.
 */
package comum.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comum.DlgImprimirCota;
import comum.DlgProvisionamento;
import comum.Funcao;
import comum.estoque.Tela;
import componente.Acesso;
import componente.EddyNumericField;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.Window;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.Test;

/** Execucao do orcamento: fixacao e previsao, cotas, reservas e a programacao financeira. */
public class ExecucaoTest extends Orcamento {

    /**
     * Adds up the fixation rows (TIPO_PREVISAO 'FOD') for one body, year, budget sheet and month.
     * COALESCE makes a month with no rows read as 0 instead of null, so the doubleValue call never
     * fails.
     */
    private static double fixado(String orgao, int ficha, int mes) throws Exception {
        return ((Number) valor("SELECT COALESCE(SUM(VALOR), 0) FROM CONTABIL_PREVISAO_DESPESA WHERE TIPO_PREVISAO = 'FOD' AND ID_ORGAO = '"
                + orgao + "' AND ID_EXERCICIO = " + ANO + " AND ID_FICHA = " + ficha + " AND MES = " + mes)).doubleValue();
    }

    @Test
    public void fixacaoGeralDivideAOrcadaPelosMeses() throws Exception {
        Acesso a = base();
        FixacaoDespesaGeral tela = new FixacaoDespesaGeral(() -> { }, a, ANO, ORGAO);
        corpo(tela);
        esperarThreads(tela);
        // The watch starts before the inclusions, so every later change to the model is covered.
        AtomicBoolean fora = Tela.foraDaTela((EddyTableModel) campo(tela, "tableModel"));
        // The answer is queued before the call, which asks for confirmation while it runs.
        responder(JOptionPane.YES_OPTION);
        chamar(tela, "incluirPrevisoesMes", 1);
        esperarThreads(tela);
        // com o saldo anterior: o que falta empenhar dividido pelos meses que restam (julho a dezembro)
        ((JCheckBox) campo(tela, "chkUsarSaldoAnterior")).setSelected(true);
        responder(JOptionPane.YES_OPTION);
        chamar(tela, "incluirPrevisoesMes", 7);
        esperarThreads(tela);
        // fechar comes before the database checks. The screen works on its own connection, and a
        // later test shows that a failed commit on closing is reported, so the rows are read only
        // after the close.
        chamar(tela, "fechar");
        assertEquals(1000, fixado(ORGAO, 1, 1), 0.001);
        assertEquals(2000, fixado(ORGAO, 1, 7), 0.001);
        assertFalse("a coluna do mes incluido muda na thread de eventos", fora.get());
    }

    @Test
    public void fixacaoGeralSemMesSelecionadoOuComFalhaNaGeracao() throws Exception {
        Acesso a = base();
        String orgao = "070722";
        // id lies above every existing previsao number. segunda is counted among 'FOD' rows only,
        // so the two never collide; for example, with both maxima at 10, id is 13 and segunda is
        // 12.
        int id = ((Number) valor("SELECT COALESCE(MAX(ID_PREVISAO), 0) + 3 FROM CONTABIL_PREVISAO_DESPESA")).intValue();
        int segunda = ((Number) valor("SELECT COALESCE(MAX(ID_PREVISAO), 0) + 2 FROM CONTABIL_PREVISAO_DESPESA WHERE TIPO_PREVISAO = 'FOD'")).intValue();
        sql("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('" + orgao + "', 'CONSORCIO ORC')",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, ID_APLICACAO, TIPO_FICHA, VL_ORCADA) VALUES (" + ANO + ", '" + orgao + "', 1, 70005, '07100', 'O', 1200)",
                "INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) VALUES (" + id + ", 'FOD', 'I', " + ANO + ", '" + orgao + "', 1, 1, 100)",
                // uma previsao sem tipo no numero que a segunda inclusao da geracao tomaria: a geracao falha
                "INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) VALUES (" + segunda + ", " + ANO + ", '" + orgao + "', 1, 2, 0)");
        FixacaoDespesaGeral tela = new FixacaoDespesaGeral(() -> { }, a, ANO, orgao);
        corpo(tela);
        esperarThreads(tela);

        // com a coluna Despesa selecionada nao ha mes para incluir
        JTable tabela = campo(tela, "table");
        // Column 1 is the Despesa column, so no month cell is selected when the automatic
        // inclusion is asked for.
        naTela(() -> tabela.changeSelection(0, 1, false, false));
        chamar(tela, "onIncluirAutomaticoClick", (Object) null);
        assertEquals("Selecione um mês!", mensagem());

        AtomicBoolean fora = Tela.foraDaTela((EddyTableModel) campo(tela, "tableModel"));
        responder(JOptionPane.YES_OPTION);
        chamar(tela, "gerarViaProgramacaoFinanceira");
        esperarThreads(tela);
        assertTrue(mensagem().startsWith("Falha ao importar"));
        // Every window is checked, and none may be a progress dialog still showing after the
        // failure.
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            assertTrue("o progresso fecha", !(w instanceof eddydata.modelo.janela.DlgProgresso) || !w.isShowing());
        }
        assertFalse("a recarga muda o modelo na thread de eventos", fora.get());
        chamar(tela, "fechar");
        // desfeita a geracao, a fixacao que havia fica
        assertEquals(1, contar("CONTABIL_PREVISAO_DESPESA WHERE TIPO_PREVISAO = 'FOD' AND ID_ORGAO = '" + orgao + "'"));
        // The month-1 fixation of 100 from the setup is unchanged, so the failed generation was
        // rolled back as a whole.
        assertEquals(100, fixado(orgao, 1, 1), 0.001);

        // o commit que falha ao fechar (conexao perdida) e avisado
        FixacaoDespesaGeral outra = new FixacaoDespesaGeral(() -> { }, a, ANO, orgao);
        corpo(outra);
        esperarThreads(outra);
        ((Connection) campo(outra, "conexao")).close();
        chamar(outra, "fechar");
        assertTrue(mensagem().startsWith("Falha ao salvar"));
    }

    @Test
    public void programacaoFinanceiraGeraAFixacaoEAPrevisao() throws Exception {
        Acesso a = base();
        String orgao = "070708";
        sql("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('" + orgao + "', 'AUTARQUIA ORC')",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, ID_APLICACAO, TIPO_FICHA, VL_ORCADA) VALUES (" + ANO + ", '" + orgao + "', 1, 70005, '07100', 'O', 1000)",
                "INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, TIPO_FICHA, VL_ORCADA) VALUES (" + ANO + ", '" + orgao + "', 1, 70101, 'O', 800)");
        // The same schedule is saved twice, first for expense (true) and then for revenue (false).
        for (boolean despesa : new boolean[]{true, false}) {
            ProgramacaoFinanceira programacao = new ProgramacaoFinanceira(a, () -> { }, despesa, ANO, orgao);
            for (int mes = 1; mes <= 12; mes++) {
                // The field name is built from the month name, indexed by mes - 1; for example,
                // mes 3 reads campoMarco.
                EddyNumericField campoMes = campo(programacao, "campo" + new String[]{"Janeiro", "Fevereiro", "Marco", "Abril", "Maio", "Junho",
                    "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"}[mes - 1]);
                assertEquals("sem programacao gravada o mes fica em branco", "", campoMes.getText());
                // Only January and February get 50 (in comma-decimal format); every other month
                // gets 0.
                campoMes.setText(mes <= 2 ? "50,00" : "0,00");
            }
            chamar(programacao, "aoSalvar", (Object) null);
        }
        // Exactly the two expense months saved with 50 should be stored.
        assertEquals(2, contar("CONTABIL_PROGRAMACAO_FINANCEIRA WHERE ID_ORGAO = '" + orgao + "' AND ID_EXERCICIO = " + ANO + " AND TIPO = 'D' AND VALOR = 50"));

        FixacaoDespesaGeral fixacao = new FixacaoDespesaGeral(() -> { }, a, ANO, orgao);
        esperarThreads(fixacao);
        responder(JOptionPane.YES_OPTION);
        chamar(fixacao, "gerarViaProgramacaoFinanceira");
        // The expected results are half of each budgeted amount: 1000 becomes 500 in month 2, and
        // later the revenue of 800 becomes 400 in January. A month scheduled at 0 fixes 0.
        assertEquals(500, fixado(orgao, 1, 2), 0.001);
        assertEquals(0, fixado(orgao, 1, 3), 0.001);

        PrevisaoReceitaGeral previsao = new PrevisaoReceitaGeral(() -> { }, a, ANO, orgao);
        esperarThreads(previsao);
        EddyTableModel modelo = campo(previsao, "modelo");
        AtomicBoolean fora = Tela.foraDaTela(modelo);
        responder(JOptionPane.YES_OPTION);
        chamar(previsao, "gerarPrevisao");
        esperarThreads(previsao);
        // The row count is read on the event thread, since the model is reloaded there. The single
        // row matches the single revenue sheet.
        naTela(() -> assertEquals(1, modelo.getRowCount()));
        assertFalse("a grade recarregada muda na thread de eventos", fora.get());
        String janeiro = "SELECT VALOR FROM CONTABIL_PREVISAO_RECEITA WHERE TIPO_PREVISAO = 'PIR' AND ID_ORGAO = '" + orgao
                + "' AND ID_EXERCICIO = " + ANO + " AND ID_FICHA = 1 AND MES = 1";
        assertEquals(400, ((Number) valor(janeiro)).doubleValue(), 0.001);

        // a geracao que falha no meio (o numero seguinte ja e de outra previsao) e desfeita: a previsao gravada fica
        sql("UPDATE CONTABIL_PREVISAO_RECEITA SET VALOR = 123 WHERE TIPO_PREVISAO = 'PIR' AND ID_ORGAO = '" + orgao + "' AND ID_FICHA = 1 AND MES = 1",
                "INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, TIPO_FICHA, VL_ORCADA) VALUES (" + ANO + ", '" + orgao + "', 2, 70102, 'O', 100)",
                "INSERT INTO CONTABIL_PREVISAO_RECEITA (ID_PREVISAO, TIPO_PREVISAO) SELECT MAX(ID_PREVISAO) + 1, 'PAR' FROM CONTABIL_PREVISAO_RECEITA");
        responder(JOptionPane.YES_OPTION);
        chamar(previsao, "gerarPrevisao");
        assertTrue(mensagem().startsWith("Falha ao importar"));
        // No progress dialog whose label mentions revenue may still be showing after the failure.
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof DlgProgresso && ((DlgProgresso) w).getLabel().getText().contains("receita")));
        esperarThreads(previsao);
        chamar(previsao, "fechar");
        // January still reads 123 after the close, so the whole failed generation was discarded.
        assertEquals(123, ((Number) valor(janeiro)).doubleValue(), 0.001);

        // o commit que falha ao fechar (conexao perdida) e avisado
        PrevisaoReceitaGeral outra = new PrevisaoReceitaGeral(() -> { }, a, ANO, orgao);
        esperarThreads(outra);
        ((Connection) campo(outra, "conexao")).close();
        chamar(outra, "fechar");
        assertTrue(mensagem().startsWith("Falha ao salvar"));
    }

    /** Conta analitica do plano com o codigo, criada se falta. */
    private static void plano(Acesso a, String codigo) throws Exception {
        // The lookup returns -1 when no account has the code. The new key is at least 770001, and
        // any higher key from gerarChave is kept instead.
        if (Funcao.getIdPlanoConta(a.getConexao(), codigo) == -1) {
            int id = Math.max(770001, a.gerarChave("CONTABIL_PLANO_CONTA", "ID_REGPLANO", null));
            sql("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL) VALUES (" + id + ", '" + codigo + "', 'CONTA " + codigo + "', 6)");
        }
    }

    @Test
    public void fixacaoMensalLancaNoDiarioERecusaAnulacaoPositiva() throws Exception {
        Acesso a = base();
        // The four plan accounts are made to exist before anything is saved on the monthly screen.
        for (String c : new String[]{"193110102", "192110000", "293110101", "292110000"}) {
            plano(a, c);
        }
        FixacaoDespesaMensal tela = new FixacaoDespesaMensal(() -> { }, a, true, ORGAO, ANO, "PREFEITURA", "Fixação");
        ((JComboBox<?>) campo(tela, "mesCombo")).setSelectedIndex(3);
        EddyTableModel modelo = campo(tela, "tabelaModel");
        chamar(tela, "inserir");
        ((JTextField) campo(tela, "fichaField")).setText("1"); // a ficha digitada na grade
        ((JTable) campo(tela, "tabela")).getColumnModel().getColumn(0).getCellEditor().stopCellEditing();
        selecionar((JComboBox<?>) campo(tela, "tipoCombo"), "A");
        // Column 3 holds the value, and linhaSelecionada is the row that inserir opened.
        modelo.setValueAt("500,00", (Integer) campo(tela, "linhaSelecionada"), 3);
        chamar(tela, "salvar");
        Object id = valor("SELECT ID_PREVISAO FROM CONTABIL_PREVISAO_DESPESA WHERE TIPO_PREVISAO = 'FOD' AND ESPECIE = 'A' AND MES = 3 AND VALOR = 500 AND ID_ORGAO = '" + ORGAO + "'");
        // The previsao number is reused as ID_LANCTO. Two diary rows of 500 are expected for the
        // one fixation.
        assertEquals(2, contar("CONTABIL_DIARIO WHERE ID_ORGAO = '" + ORGAO + "' AND ID_LANCTO = " + id + " AND VALOR = 500"));

        chamar(tela, "inserir");
        selecionar((JComboBox<?>) campo(tela, "fichaCombo"), "1");
        selecionar((JComboBox<?>) campo(tela, "tipoCombo"), "E");
        modelo.setValueAt("100,00", (Integer) campo(tela, "linhaSelecionada"), 3);
        chamar(tela, "salvar");
        // A positive value with type "E" is refused with a message, and nothing of that kind is
        // stored.
        assertTrue(mensagem().contains("menor que zero"));
        assertEquals(0, contar("CONTABIL_PREVISAO_DESPESA WHERE ESPECIE = 'E' AND ID_ORGAO = '" + ORGAO + "' AND ID_EXERCICIO = " + ANO));

        // negativa, a anulacao e gravada e tira do total da ficha
        EddyNumericField total = campo(tela, "totalField");
        double antes = total.getDoubleValue();
        // The same pending row is reused with a negative value, which lowers the sheet total by
        // exactly 100.
        modelo.setValueAt("-100,00", (Integer) campo(tela, "linhaSelecionada"), 3);
        chamar(tela, "salvar");
        assertEquals(antes - 100, total.getDoubleValue(), 0.001);

        // alterada, a adicao passa para a ficha escolhida
        chamar(tela, "carregarPrevisoes");
        // After the reload, the row whose column 2 reads "ADICIONAL" is picked; otherwise row 1 is
        // taken.
        int linha = "ADICIONAL".equals(modelo.getValueAt(0, 2)) ? 0 : 1;
        ((JTable) campo(tela, "tabela")).setRowSelectionInterval(linha, linha);
        chamar(tela, "alterar");
        selecionar((JComboBox<?>) campo(tela, "fichaCombo"), "3");
        chamar(tela, "salvar");
        // After the change, the row with the same previsao number points to sheet 3.
        assertEquals(3, ((Number) valor("SELECT ID_FICHA FROM CONTABIL_PREVISAO_DESPESA WHERE TIPO_PREVISAO = 'FOD' AND ID_PREVISAO = " + id)).intValue());
    }

    @Test
    public void cotaMensalPorSubelementoEImpressao() throws Exception {
        Acesso a = base();
        CotaMensalSubelemento tela = new CotaMensalSubelemento(() -> { }, a, false, ORGAO, ANO);
        selecionar((JComboBox<?>) campo(tela, "despesaCombo"), "1");
        EddyTableModel modelo = campo(tela, "tableModel");
        // The same month and sub-element 70006 are saved twice. Only the second attempt is
        // refused.
        for (int vez = 0; vez < 2; vez++) {
            chamar(tela, "inserir");
            selecionar((JComboBox<?>) campo(tela, "subelementoCombo"), "70006");
            modelo.setValueAt("300,00", (Integer) campo(tela, "linhaSelecionada"), 1);
            chamar(tela, "salvar");
        }
        // a segunda cota do mesmo mes e subelemento e recusada
        assertTrue(mensagem().contains("já está cadastrada"));
        assertEquals(1, contar("CONTABIL_COTA WHERE ID_ORGAO = '" + ORGAO + "' AND ID_EXERCICIO = " + ANO + " AND ID_FICHA = 1 AND MES = 1 AND ID_REGDESPESA = 70006 AND VALOR = 300"));

        // outro subelemento do mesmo desdobramento: o relatorio os imprime com o codigo inteiro
        sql("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, NOME, NIVEL, ID_PORTARIA, ATIVO) VALUES (70007, '3390300102', 70004, 'LUBRIFICANTES', 5, '92037', 'S')",
                "INSERT INTO CONTABIL_COTA (ID_COTA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, MES, VALOR) VALUES (70007, " + ANO + ", '" + ORGAO + "', 1, 70007, 1, 100)");
        DlgImprimirCota dlg = new DlgImprimirCota(a, "1", ORGAO, ANO, "", "", 1);
        // The rows are ordered by S.ID_DESPESA, so the 0101 sub-element comes before 0102. The
        // codes are printed with dots between the groups.
        List<?> linhas = (List<?>) chamar(dlg, "getRelatorio", DlgImprimirCota.sql + "WHERE C.ID_ORGAO = '" + ORGAO + "' AND C.ID_EXERCICIO = " + ANO + " AND C.ID_FICHA = 1 ORDER BY S.ID_DESPESA");
        assertEquals("3.3.90.30.0101 - COMBUSTIVEIS", chamar(linhas.get(0), "getSubelemento"));
        assertEquals("3.3.90.30.0102 - LUBRIFICANTES", chamar(linhas.get(1), "getSubelemento"));
        assertEquals("JANEIRO", chamar(linhas.get(0), "getMes"));
        // Any open previews are closed first, so the count after runReport reflects only this
        // report.
        fecharVisualizacoes();
        chamar(dlg, "runReport", true);
        assertEquals(1, fecharVisualizacoes());
    }

    @Test
    public void reservaDotacaoRespeitaOSaldoDaFicha() throws Exception {
        Acesso a = base();
        ReservaDotacao tela = new ReservaDotacao(() -> { }, a, false, ORGAO, ANO, null, null, true, 0);
        selecionar((JComboBox<?>) campo(tela, "fichaCombo"), "3");
        EddyTableModel modelo = campo(tela, "tableModel");
        // Reservations of 2000 and then 4000 are made on sheet 3, each with a date, two flags, a
        // value and a description, in columns 0 to 4.
        for (String valor : new String[]{"2.000,00", "4.000,00"}) {
            chamar(tela, "insert");
            int linha = campo(tela, "iRowIndex");
            modelo.setValueAt("10/03/" + ANO, linha, 0);
            modelo.setValueAt(Boolean.TRUE, linha, 1);
            modelo.setValueAt(Boolean.FALSE, linha, 2);
            modelo.setValueAt(valor, linha, 3);
            modelo.setValueAt("COMPRA DE MATERIAL", linha, 4);
            chamar(tela, "save");
        }
        // a segunda passaria do saldo (5.000 - 2.000) e e recusada
        assertTrue(mensagem().contains("sem saldo"));
        String reservas = "CONTABIL_RESERVA WHERE ID_ORGAO = '" + ORGAO + "' AND ID_EXERCICIO = " + ANO + " AND ID_FICHA = 3";
        assertEquals(1, contar(reservas));
        // SALDO_ANTERIOR records the balance left after the first reservation: 5000 - 2000 = 3000.
        // The available balance of the sheet agrees.
        assertEquals(3000, ((Number) valor("SELECT SALDO_ANTERIOR FROM " + reservas)).intValue());
        assertEquals(3000, Funcao.getSaldoFichaDisponivel(a, 3, ANO, ORGAO), 0.001);

        String id = valor("SELECT ID_RESERVA FROM " + reservas).toString();
        DlgProvisionamento dlg = new DlgProvisionamento(a, ORGAO, ANO, id);
        List<?> linhas = (List<?>) chamar(dlg, "getRelatorio", DlgProvisionamento.sql + "WHERE R.ID_RESERVA = " + id);
        // The sheet number is shown with four digits, and the value is that of the reservation.
        assertEquals("0003", chamar(linhas.get(0), "getFicha"));
        assertEquals(2000, (Double) chamar(linhas.get(0), "getValor"), 0.001);
        fecharVisualizacoes();
        chamar(dlg, "runReport", true);
        assertEquals(1, fecharVisualizacoes());

        // alterada para 4.500, a reserva devolve os 2.000 que ja tinha: cabe no saldo
        chamar(tela, "cancelEdit");
        ((JTable) campo(tela, "table")).setRowSelectionInterval(0, 0);
        chamar(tela, "edit");
        // 4500 fits, because the reservation's own 2000 returns to the 3000 left: 3000 + 2000 =
        // 5000.
        modelo.setValueAt("4.500,00", 0, 3);
        chamar(tela, "save");
        assertEquals(4500, ((Number) valor("SELECT VALOR FROM " + reservas)).intValue());
    }
}
