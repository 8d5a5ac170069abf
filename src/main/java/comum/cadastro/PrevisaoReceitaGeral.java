/*
 * A Swing panel for viewing and editing the monthly 'PIR' revenue forecasts in
 * CONTABIL_PREVISAO_RECEITA, one table row per revenue ficha, for the given codigoOrgao and
 * exercicio. The constructor takes one connection from acesso.novaTransacao and keeps it in
 * conexao, which the background loader, cell edits, totals queries and bulk generation all share.
 * Editing a month cell goes through the model's setValueAt into salvarPrevisao, which updates or
 * inserts the database row and then refreshes the totals for the selected ficha. The link label
 * regenerates every forecast from the financial programming percentages, and the close button runs
 * the callback, commits and closes conexao.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Keeps its state in the fields below. Every query is filtered by exercicio and codigoOrgao, and
 * goes through the single shared conexao.
 */
public class PrevisaoReceitaGeral extends HotkeyPanel {

    /**
     * Holds 14 columns per row: column 0 is the ficha id, column 1 the revenue name, and columns 2
     * to 13 hold one PrevisaoValor each for months 1 to 12.
     */
    private EddyTableModel modelo;
    /** Editor de campos */
    private final EddyNumericField editorCampo = new EddyNumericField();
    /**
     * Invoked by fechar before the connection is committed; it may be null, in which case it is
     * skipped.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Opened once in the constructor and closed in fechar, or in finalize if fechar never ran;
     * after it is closed, any further query from this panel fails.
     */
    private Connection conexao;
    private int exercicio;
    private String codigoOrgao;
    private JButton botaoFechar;
    private JLabel labelTotal;
    private JLabel labelOrcada;
    private JLabel labelTitulo;
    private JPanel painelTotais;
    private JSeparator separadorRodape;
    private JSeparator separadorTopo;
    /**
     * Re-enabled on the event thread when the background load in carregarFichas ends, whether the
     * load succeeded or failed.
     */
    public EddyLinkLabel lblGerarProgramacaoFinanceira;
    private JPanel painelSul;
    private JPanel painelCentro;
    private JPanel painelNorte;
    private JScrollPane scrollTabela;
    private JTable tabelaResumo;
    /**
     * Built in montarTabela; it replaces tabelaResumo as the scroll pane's view, so tabelaResumo
     * is never the visible table.
     */
    private JTable tabela;
    private JLabel labelDiferenca;
    private EddyNumericField campoOrcado;
    private EddyNumericField campoPrevisto;

    /**
     * Order matters here: inicializarComponentes must create scrollTabela before montarTabela sets
     * its view, and montarTabela must create modelo before carregarFichas queues rows into it.
     */
    public PrevisaoReceitaGeral(Callback callback, Acesso acesso, int exercicio, String codigoOrgao) {
        conexao = acesso.novaTransacao();
        this.callback = callback;
        this.acesso = acesso;
        this.exercicio = exercicio;
        this.codigoOrgao = codigoOrgao;
        inicializarComponentes();
        montarTabela();
        carregarFichas();
    }

    /**
     * Cell value for one month. id and tipo locate the stored row, and a null id means no row
     * exists yet, so the next save inserts one. toString is what the table shows.
     */
    private class PrevisaoValor {

        String id;
        String tipo;
        double valor;

        public PrevisaoValor(String id, String tipo, double valor) {
            this.id = id;
            this.tipo = tipo;
            this.valor = valor;
        }

        public String toString() {
            return Util.parseSqlToBrFloat(valor);
        }
    }

    /**
     * Returns the first 'PIR', ESPECIE 'I' row for the ficha and month; when there is none it
     * returns a zero-valued PrevisaoValor with null id and tipo. The statement is reached through
     * the ResultSet and closed in finally, even when reading the row throws.
     */
    private PrevisaoValor buscarPrevisao(int idFicha, byte mes) throws SQLException {
        String sql = "select VALOR, TIPO_PREVISAO, ID_PREVISAO from CONTABIL_PREVISAO_RECEITA where "
                + "ID_FICHA = " + idFicha
                + " and MES = " + mes
                + " and ID_ORGAO = " + Util.quotarStr(codigoOrgao)
                + " and ID_EXERCICIO = " + exercicio
                + " and TIPO_PREVISAO = 'PIR' and "
                + "ESPECIE = 'I'";
        ResultSet resultado = conexao.createStatement().executeQuery(sql);
        try {
            if (resultado.next()) {
                return new PrevisaoValor(resultado.getString(3), resultado.getString(2), resultado.getDouble(1));
            }
            return new PrevisaoValor(null, null, 0);
        } finally {
            resultado.getStatement().close();
        }
    }

    /**
     * Refuses to run if mesEncerradoContabil reports true for month -1. It then deletes every
     * 'PIR' row for this organ and year and inserts 12 new rows per ficha, each worth VL_ORCADA
     * times that month's programming percentage. The table is then reloaded, both after a commit
     * and after a rolled-back failure.
     */
    private void gerarPrevisao() {
        if (comum.Funcao.mesEncerradoContabil(conexao, codigoOrgao, exercicio, -1)) {
            Util.mensagemAlerta("H\u00e1 mes encerrado!");
            return;
        }
        if (!Util.confirmado("Todas as previs\u00f5es da receita existentes ser\u00e3o REMOVIDAS! Tem certeza que deseja continuar?")) {
            return;
        }

        DlgProgresso progresso = new DlgProgresso(null);
        try {
            // apaga a previsão existente
            String sqlRemover = "delete from CONTABIL_PREVISAO_RECEITA where ID_ORGAO = " + Util.quotarStr(codigoOrgao)
                    + " and ID_EXERCICIO = " + exercicio + " and TIPO_PREVISAO = 'PIR'";
            // This statement runs the delete and every insert, and it is closed only after the
            // loop, just before the commit.
            Statement comando = conexao.createStatement();
            comando.executeUpdate(sqlRemover);

            progresso.getLabel().setText("Gerando previs\u00ef\u00bf\u00bdo da receita...");

            // conta quantas fichas existem
            String sqlContarFichas = "select count(*) from CONTABIL_FICHA_RECEITA where "
                    + "ID_EXERCICIO = " + exercicio
                    + " and ID_ORGAO = " + Util.quotarStr(codigoOrgao);
            ResultSet resultado = conexao.createStatement().executeQuery(sqlContarFichas);
            resultado.next();
            // One progress step per insert: for example, 30 fichas give a maximum of 360, and the
            // inner loop adds 1 after each insert.
            progresso.setMaxProgress(resultado.getInt(1) * 12);
            progresso.setVisible(true);
            resultado.getStatement().close(); // fecha o statement

            // recupera a programação financeira
            String sqlProgramacao = "select MES, VALOR from "
                    + "CONTABIL_PROGRAMACAO_FINANCEIRA where ID_ORGAO = " + Util.quotarStr(codigoOrgao)
                    + " and ID_EXERCICIO = " + exercicio
                    + " and TIPO = 'R'";
            ResultSet programacao = conexao.createStatement().executeQuery(sqlProgramacao);
            // Indexed by MES - 1, so MES must lie between 1 and 12 or the assignment throws. A
            // month missing from the programming stays at 0, which leads to 0-valued forecast rows
            // for that month.
            double[] valoresMes = new double[12];
            while (programacao.next()) {
                valoresMes[programacao.getInt("MES") - 1] = programacao.getDouble("VALOR");
            }
            programacao.getStatement().close(); // fecha o statement

            // percorre as fichas para efetuar os cálculos
            String sqlFichas = "select ID_FICHA, VL_ORCADA from CONTABIL_FICHA_RECEITA where "
                    + "ID_EXERCICIO = " + exercicio
                    + " and ID_ORGAO = " + Util.quotarStr(codigoOrgao);
            ResultSet fichas = conexao.createStatement().executeQuery(sqlFichas);
            // Evaluated by the database inside each insert, so every insert takes the current max
            // + 1. This works because earlier inserts on the same connection are already visible.
            // The max covers 'PIR' rows of every organ and year, not just the ones deleted above.
            String sqlProximoId = "(select coalesce(max(ID_PREVISAO), 0) + 1 from CONTABIL_PREVISAO_RECEITA where TIPO_PREVISAO = 'PIR')";
            while (fichas.next()) {
                int idFicha = fichas.getInt("ID_FICHA");
                double orcado = fichas.getDouble("VL_ORCADA");

                // para cada mês
                for (int mes = 1; mes <= 12; mes++) {
                    // Treats the programming value as a percentage: with orcado 1200 and a month
                    // value of 10, the stored value is 1200 * 0.10 = 120.
                    double valor = orcado * (valoresMes[mes - 1] / 100);

                    // salva no banco
                    comando.executeUpdate("insert into CONTABIL_PREVISAO_RECEITA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, "
                            + "ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) "
                            + "values ("
                            + sqlProximoId + ", "
                            + Util.quotarStr("PIR") + ", "
                            + "'I', "
                            + exercicio + ", "
                            + Util.quotarStr(codigoOrgao) + ", "
                            + idFicha + ", "
                            + mes + ", "
                            + valor
                            + ")");
                    progresso.setProgress(progresso.getProgress() + 1);
                }
            }

            comando.close();
            // Commits the delete and all inserts together; if any statement fails first, the
            // rollback below restores the previous forecasts as well.
            conexao.commit();

            progresso.dispose();

        } catch (SQLException e) {
            progresso.dispose();
            try {
                // A failed rollback escapes as a RuntimeException, so in that case the error
                // dialog and the table reload below do not happen.
                conexao.rollback();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
            Util.erro("Falha ao importar programa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo financeira.", e);
        }
        // Clearing first keeps the reload from appending the fresh rows after the old ones.
        modelo.clearRows(true);
        carregarFichas();
    }

    /**
     * Runs the queries on a new thread so the window stays responsive. Each row is handed to the
     * event thread with invokeLater, and because those tasks run in order, rows appear in ID_FICHA
     * order. Each ficha costs 12 buscarPrevisao queries plus 12 mesEncerradoContabil checks on the
     * shared connection.
     */
    private void carregarFichas() {
        new Thread() {

            public void run() {
                try {
                    String sql = "SELECT FH.ID_FICHA, R.NOME FROM CONTABIL_FICHA_RECEITA FH\n"
                            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                            + "WHERE FH.ID_ORGAO = " + Util.quotarStr(codigoOrgao) + " AND FH.ID_EXERCICIO = " + exercicio + "\n"
                            + "ORDER BY FH.ID_FICHA";
                    ResultSet resultado = conexao.createStatement().executeQuery(sql);

                    boolean zebrar = false;
                    while (resultado.next()) {
                        // a linha é montada aqui e entra no modelo pela thread de eventos
                        final Object[] dados = new Object[14];
                        final boolean[] editavel = new boolean[14];
                        Util.formatarDecimal("0000", resultado.getInt(1));
                        dados[0] = resultado.getInt(1);
                        dados[1] = resultado.getString(2);
                        // x walks columns 2 to 13 while y walks months 1 to 12. A month column is
                        // editable only when that month is not closed.
                        for (int x = 2, y = 1; x < 14; x++, y++) {
                            dados[x] = buscarPrevisao(resultado.getInt(1), (byte) y);
                            editavel[x] = !comum.Funcao.mesEncerradoContabil(conexao, codigoOrgao, exercicio, (byte) y);
                        }
                        // Rows alternate between the default background (first row) and light blue
                        // (second row).
                        final Color fundo = zebrar ? new Color(232, 242, 251) : null;
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                EddyTableModel.Row linha = modelo.addRow(false);
                                for (int x = 0; x < 14; x++) {
                                    linha.setCellData(x, dados[x]);
                                    linha.getCell(x).setEditable(editavel[x]);
                                }
                                linha.setRowBackground(fundo);
                                modelo.fireTableRowsInserted(modelo.getRowCount(), modelo.getRowCount());
                            }
                        });
                        zebrar = !zebrar;
                    }

                    resultado.getStatement().close();
                } catch (java.sql.SQLException e) {
                    // This exception is thrown on the worker thread, so it ends the load without
                    // reaching the caller. The finally block still re-enables the link.
                    throw new RuntimeException(e);
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            lblGerarProgramacaoFinanceira.setEnabled(true);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Salva a previsão.
     */
    private PrevisaoValor salvarPrevisao(PrevisaoValor valorAtual, double valor, byte mes, int idFicha) {
        // First tries to update the row identified by valorAtual.id and tipo. When id is null the
        // clause "ID_PREVISAO = null" matches nothing in SQL, so the count is 0 and a new row is
        // inserted with max + 1 over the 'PIR' rows. The method returns the PrevisaoValor that the
        // cell should hold from now on.
        Statement comando = null;
        try {
            comando = conexao.createStatement();
            Util.parseSqlFloat(valor);
            if (comando.executeUpdate("update CONTABIL_PREVISAO_RECEITA set VALOR = " + valor + " "
                    + "where ID_PREVISAO = " + valorAtual.id + " and TIPO_PREVISAO = " + Util.quotarStr(valorAtual.tipo)) == 0) {
                ResultSet resultado = conexao.createStatement().executeQuery("select coalesce(max(ID_PREVISAO), 0) + 1 from CONTABIL_PREVISAO_RECEITA where TIPO_PREVISAO = 'PIR'");
                resultado.next();
                int novoId = resultado.getInt(1);
                resultado.getStatement().close();
                comando.executeUpdate("insert into CONTABIL_PREVISAO_RECEITA "
                        + "(ID_PREVISAO, TIPO_PREVISAO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, MES, VALOR, ESPECIE) "
                        + "values ("
                        + novoId + ", "
                        + "'PIR', "
                        + Util.quotarStr(codigoOrgao) + ", "
                        + exercicio + ", "
                        + idFicha + ", "
                        + mes + ", "
                        + valor + ", "
                        + "'I'"
                        + ")");
                // A new object is returned so the cell carries the new id, and later edits of the
                // same cell then take the update path.
                return new PrevisaoValor(String.valueOf(novoId), "PIR", valor);
            }
            // On a successful update, the existing cell object is changed in place.
            valorAtual.valor = valor;
            return valorAtual;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                comando.close();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            // Runs after both success and failure, so the totals always reflect the database for
            // the selected row.
            atualizarResumo();
        }
    }

    /**
     * Monta as colunas da tabela.
     */
    private void montarTabela() {
        // The table does not stretch its columns; the 14 columns keep their preferred widths and
        // the scroll pane scrolls horizontally.
        tabela = new JTable();
        tabela.setFont(new Font("Dialog", Font.BOLD, 11));
        tabela.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollTabela.setViewportView(tabela);
        scrollTabela.createHorizontalScrollBar();

        modelo = new EddyTableModel() {
            // For month columns the edited text is saved first, and the PrevisaoValor returned by
            // salvarPrevisao replaces the raw text as cell data. Column 2 maps to month 1 and
            // column 13 to month 12; the ficha id is parsed from column 0.
            public void setValueAt(Object valor, int linha, int coluna) {
                if (coluna > 1) {
                    PrevisaoValor valorAtual = (PrevisaoValor) getCellAt(linha, coluna).getData();
                    valor = salvarPrevisao(valorAtual, Util.parseBrStrToDouble(valor.toString()), (byte) (coluna - 1), Integer.parseInt(String.valueOf(getCellAt(linha, 0).getData())));
                }
                super.setValueAt(valor, linha, coluna);
            }
        };

        EddyTableModel.Column coluna = new EddyTableModel.Column();
        coluna.setColumn("Ficha");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        modelo.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Receita");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modelo.addColumn(coluna);

        for (byte mes = 1; mes <= 12; mes++) {
            coluna = new EddyTableModel.Column();
            String nomeMes = Util.getNomeMes(mes);
            // Keeps the first character and lowercases the rest, so a name given as ABC is shown
            // as Abc.
            coluna.setColumn(nomeMes.charAt(0) + nomeMes.substring(1).toLowerCase());
            coluna.setAlign(SwingConstants.RIGHT);
            coluna.setDataType(Types.NUMERIC);
            modelo.addColumn(coluna);
        }

        tabela.setModel(modelo);

        // The two widths apply only to Ficha (55) and Receita (350); every month column gets 80.
        int[] largura = new int[]{55, 350};
        for (int x = 0; x < tabela.getColumnModel().getColumnCount(); x++) {
            tabela.getColumnModel().getColumn(x).setCellRenderer(new EddyTableCellRenderer());
            if (x <= 1) {// ficha e receita
                tabela.getColumnModel().getColumn(x).setPreferredWidth(largura[x]);
            } else {

                tabela.getColumnModel().getColumn(x).setPreferredWidth(80);
                // All twelve month editors wrap the same editorCampo instance, which is fine
                // because only one cell is edited at a time.
                tabela.getColumnModel().getColumn(x).setCellEditor(new DefaultCellEditor(editorCampo));
            }
        }

        // Every selection change reloads the totals of the newly selected ficha.
        tabela.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent evt) {
                        atualizarResumo();
                    }
                });
    }

    /**
     * Atualiza o resumo de acordo com a linha selecionada.
     */
    private void atualizarResumo() {
        // -1 means no row is selected, and atualizarTotais then returns without touching the
        // totals fields.
        int linhaSelecionada = tabela.getSelectedRow();
        int idFicha;
        if (linhaSelecionada != -1) {
            idFicha = Integer.parseInt(modelo.getCellAt(linhaSelecionada, 0).getData().toString());
        } else {
            idFicha = -1;
        }
        try {
            atualizarTotais(idFicha);
        } catch (SQLException ex) {
            // Query failures here are only printed; the totals fields keep their previous values.
            ex.printStackTrace();
        }
    }

    /**
     * Runs the callback first, then commits whatever edits were made on conexao and closes it. A
     * failure is shown with the same message for both the commit and the close.
     */
    private void fechar() {
        if (callback != null) {
            callback.acao();
        }
        try {
            conexao.commit();
            conexao.close();
        } catch (SQLException ex) {
            Util.erro("Falha ao salvar a previs\u00e3o da receita.", ex);
        }
    }

    /**
     * Atualiza o quadro de totais conforme a ficha selecionada. Se idFicha = -1,
     * nada é atualizado.
     */
    private void atualizarTotais(int idFicha) throws SQLException {
        // Compares the ficha's VL_ORCADA with the sum of all its CONTABIL_PREVISAO_RECEITA values
        // for the organ and year, of every TIPO_PREVISAO and ESPECIE. A ficha with no forecast
        // rows gives SUM null, which getDouble reads as 0.
        if (idFicha == -1) {
            return;
        }

        double orcado;

        // recupera o valor orçado
        String sql = "SELECT VL_ORCADA FROM CONTABIL_FICHA_RECEITA "
                + " WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(codigoOrgao) + " "
                + "AND ID_FICHA = " + idFicha;
        ResultSet resultado = conexao.createStatement().executeQuery(sql);
        if (resultado.next()) {
            campoOrcado.setValue(resultado.getDouble(1));
            orcado = resultado.getDouble(1);
        } else {
            // A ficha that is not found shows and uses 0 as its budgeted value.
            campoOrcado.setValue(0L);
            orcado = 0;
        }
        resultado.getStatement().close();

        // recupera a soma das previsões
        String sqlPrevisto = "SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_RECEITA "
                + "WHERE ID_FICHA = " + idFicha + " AND ID_ORGAO = " + Util.quotarStr(codigoOrgao) + " "
                + "AND ID_EXERCICIO = " + exercicio;
        ResultSet previsto = conexao.createStatement().executeQuery(sqlPrevisto);
        previsto.next();
        double totalPrevisto = previsto.getDouble(1);
        previsto.getStatement().close();

        // totais
        double diferenca = orcado - totalPrevisto;
        campoPrevisto.setText(Util.parseSqlToBrFloat(totalPrevisto));

        // For example, orcado 1000 and previsto 950 show a difference of 50 in red; an exact match
        // shows the blue message.
        if (diferenca != 0) {
            labelDiferenca.setText("Diferen\u00ef\u00bf\u00bda entre or\u00e7ada e prevista: " + Util.parseSqlToBrFloat(diferenca));
            labelDiferenca.setForeground(Color.red);
        } else {
            labelDiferenca.setText("Total entre or\u00e7ada e prevista est\u00e1 correto");
            labelDiferenca.setForeground(Color.blue);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the shared connection when the panel is garbage-collected, which happens after
        // fechar has already closed it if the panel was closed normally.
        conexao.close();
        super.finalize();
    }

    /**
     * Builds a BorderLayout panel with the title at the north, the table scroll pane and totals
     * box at the center, and the close button at the south, each section laid out with the
     * swing-layout GroupLayout.
     */
    private void inicializarComponentes() {
        painelNorte = new JPanel();
        labelTitulo = new JLabel();
        separadorTopo = new JSeparator();
        painelCentro = new JPanel();
        scrollTabela = new JScrollPane();
        tabelaResumo = new JTable();
        painelTotais = new JPanel();
        labelTotal = new JLabel();
        labelOrcada = new JLabel();
        campoOrcado = new EddyNumericField();
        campoPrevisto = new EddyNumericField();
        labelDiferenca = new JLabel();
        lblGerarProgramacaoFinanceira = new EddyLinkLabel();
        painelSul = new JPanel();
        separadorRodape = new JSeparator();
        botaoFechar = new JButton();

        setLayout(new java.awt.BorderLayout());

        painelNorte.setBackground(new java.awt.Color(255, 255, 255));
        painelNorte.setPreferredSize(new java.awt.Dimension(100, 23));

        labelTitulo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelTitulo.setForeground(new Color(0, 153, 204));
        labelTitulo.setText("Previs\u00e3o Inicial da Receita Or\u00e7amentaria");

        separadorTopo.setBackground(new Color(238, 238, 238));
        separadorTopo.setForeground(new Color(0, 102, 0));

        GroupLayout painelNorteLayout = new GroupLayout(painelNorte);
        painelNorte.setLayout(painelNorteLayout);
        painelNorteLayout.setHorizontalGroup(
                painelNorteLayout.createParallelGroup(GroupLayout.LEADING)
                .add(separadorTopo, GroupLayout.DEFAULT_SIZE, 719, Short.MAX_VALUE)
                .add(painelNorteLayout.createSequentialGroup()
                .addContainerGap()
                .add(labelTitulo)
                .addContainerGap(480, Short.MAX_VALUE))
        );
        painelNorteLayout.setVerticalGroup(
                painelNorteLayout.createParallelGroup(GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, painelNorteLayout.createSequentialGroup()
                .add(labelTitulo)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(painelNorte, java.awt.BorderLayout.NORTH);

        painelCentro.setBackground(new java.awt.Color(255, 255, 255));

        // The scrollbar always shows because month columns are never shrunk to fit the viewport.
        scrollTabela.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        tabelaResumo.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        // This placeholder view is replaced by tabela in montarTabela.
        scrollTabela.setViewportView(tabelaResumo);

        painelTotais.setBackground(new java.awt.Color(255, 255, 255));

        labelTotal.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelTotal.setText("- Total Previs\u00e3o:");

        labelOrcada.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelOrcada.setText("- Or\u00e7ada");

        campoOrcado.setBackground(new Color(238, 236, 236));
        campoOrcado.setBorder(null);
        // Both totals fields are display-only: they are not editable or focusable, and are filled
        // only by atualizarTotais.
        campoOrcado.setEditable(false);
        campoOrcado.setFocusable(false);
        campoOrcado.setFont(new Font("Dialog", 1, 11));
        campoOrcado.setName("");

        campoPrevisto.setBackground(new Color(238, 236, 236));
        campoPrevisto.setBorder(null);
        campoPrevisto.setEditable(false);
        campoPrevisto.setForeground(new Color(0, 0, 255));
        campoPrevisto.setFocusable(false);
        campoPrevisto.setFont(new Font("Dialog", 1, 11));
        campoPrevisto.setName("");

        labelDiferenca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelDiferenca.setText("Diferen\u00e7a Or\u00e7ada e Prevista: 0,00");

        lblGerarProgramacaoFinanceira.setBackground(new java.awt.Color(255, 255, 255));
        lblGerarProgramacaoFinanceira.setText("Gerar via programa\u00e7\u00e3o financeira (anual)");
        lblGerarProgramacaoFinanceira.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblGerarProgramacaoFinanceira.setName("UNIDADE");
        // A click starts gerarPrevisao on the event thread, so the dialog, deletes and inserts all
        // run there.
        lblGerarProgramacaoFinanceira.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onGerarClick(evt);
            }
        });

        GroupLayout painelTotaisLayout = new GroupLayout(painelTotais);
        painelTotais.setLayout(painelTotaisLayout);
        painelTotaisLayout.setHorizontalGroup(
                painelTotaisLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelTotaisLayout.createSequentialGroup()
                .addContainerGap()
                .add(labelOrcada)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoOrcado, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                .add(39, 39, 39)
                .add(painelTotaisLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelTotaisLayout.createSequentialGroup()
                .add(labelDiferenca, GroupLayout.PREFERRED_SIZE, 238, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(labelTotal)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoPrevisto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(lblGerarProgramacaoFinanceira, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        painelTotaisLayout.setVerticalGroup(
                painelTotaisLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelTotaisLayout.createSequentialGroup()
                .add(painelTotaisLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelTotaisLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(labelTotal)
                .add(campoPrevisto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(painelTotaisLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(campoOrcado, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(labelOrcada)
                .add(labelDiferenca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblGerarProgramacaoFinanceira, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        painelCentroLayout.setHorizontalGroup(
                painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(org.jdesktop.layout.GroupLayout.LEADING, scrollTabela, javax.swing.GroupLayout.DEFAULT_SIZE, 695, Short.MAX_VALUE)
                .add(org.jdesktop.layout.GroupLayout.LEADING, painelTotais, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        painelCentroLayout.setVerticalGroup(
                painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrollTabela, javax.swing.GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelTotais, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        add(painelCentro, java.awt.BorderLayout.CENTER);

        painelSul.setBackground(new java.awt.Color(255, 255, 255));

        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(0, 102, 0));

        botaoFechar.setBackground(new java.awt.Color(204, 204, 204));
        botaoFechar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        botaoFechar.setMnemonic('F');
        botaoFechar.setText("F12 - Fechar");
        botaoFechar.setMaximumSize(new Dimension(90, 25));
        botaoFechar.setMinimumSize(new Dimension(90, 25));
        botaoFechar.setPreferredSize(new Dimension(110, 25));
        // Closing goes through fechar, which commits pending edits and closes the connection.
        botaoFechar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onFecharClick(evt);
            }
        });

        GroupLayout painelSulLayout = new GroupLayout(painelSul);
        painelSul.setLayout(painelSulLayout);
        painelSulLayout.setHorizontalGroup(
                painelSulLayout.createParallelGroup(GroupLayout.LEADING)
                .add(separadorRodape, GroupLayout.DEFAULT_SIZE, 719, Short.MAX_VALUE)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, painelSulLayout.createSequentialGroup()
                .addContainerGap(597, Short.MAX_VALUE)
                .add(botaoFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        painelSulLayout.setVerticalGroup(
                painelSulLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelSulLayout.createSequentialGroup()
                .add(separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(painelSul, java.awt.BorderLayout.SOUTH);
    }

    /**
     * Ignores the event details and runs the full regeneration, including its closed-month check
     * and confirmation.
     */
    private void onGerarClick(MouseEvent evt) {
        gerarPrevisao();
    }

    /**
     * Ignores the event and delegates to fechar.
     */
    private void onFecharClick(ActionEvent evt) {
        fechar();
    }
}
