/*
 * Shows a grid with one row per ficha of the given organ and year, plus twelve month columns
 * holding the 'FOD', kind 'I' forecast values stored in CONTABIL_PREVISAO_DESPESA, and lets the
 * user edit, bulk-fill or regenerate them. The constructor builds the widgets, then the table
 * model, then starts a background thread that reads each ficha and its twelve forecasts and hands
 * finished rows to the Swing event thread. Editing a month cell goes through the model's
 * setValueAt to salvarPrevisao, which updates or inserts the record, refreshes the selected
 * ficha's summary and checks spent amounts. Bulk actions either fill one month from the budgeted
 * amount or rebuild the whole year from the financial schedule percentages, then reload the month
 * or all rows. All reads and writes share the one connection opened in the constructor, which
 * fechar commits and closes.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
 * Column layout of the model: 0 holds the ficha id, 1 the expense name, and 2 to 13 the months 1
 * to 12, so month = column - 1 and column = month + 1 everywhere below.
 */
public class FixacaoDespesaGeral extends HotkeyPanel {
    private EddyTableModel tableModel;
    /**
     * Public; used as owner of the progress dialog in incluirPrevisoesMes and null until set.
     */
    public Frame principal;
    private JTable table;
    /**
     * One numeric field shared as the cell editor of all twelve month columns.
     */
    private final EddyNumericField campoEdicao;
    private Callback callback;
    private Acesso acesso;
    /**
     * Obtained from acesso.novaTransacao and used by every query and write of the panel, including
     * the background loaders; fechar commits and closes it.
     */
    private Connection conexao;
    /**
     * Organ and year filter every query and are written into each new record.
     */
    private int exercicio;
    private String orgao;
    private JButton btnFechar;
    private JCheckBox chkUsarSaldoAnterior;
    private JLabel lblTotalPrevisao;
    private JLabel lblDotacao;
    private JLabel lblTitulo;
    private JPanel painelResumo;
    private JSeparator separadorRodape;
    private JSeparator separadorTopo;
    /**
     * Both links and the checkbox are enabled again by carregarFichas once loading ends.
     */
    public EddyLinkLabel lblAutoIncluirLbl;
    public EddyLinkLabel lblGerarProgramacaoFinanceira;
    private JPanel painelBotoes;
    private JPanel painelCentro;
    private JPanel painelTopo;
    private JScrollPane scrollTabela;
    private JLabel lblDiferenca;
    private EddyNumericField txtDotacao;
    private EddyNumericField txtTotalPrevisao;

    /**
     * Order matters: inicializarComponentes creates scrollTabela, which configurarTabela needs,
     * and carregarFichas fills the model that configurarTabela builds.
     */
    public FixacaoDespesaGeral(Callback callback, Acesso acesso, int exercicio, String orgao) {
        this.campoEdicao = new EddyNumericField();

        this.conexao = acesso.novaTransacao();
        this.callback = callback;
        this.acesso = acesso;
        this.exercicio = exercicio;
        this.orgao = orgao;
        inicializarComponentes();
        configurarTabela();
        carregarFichas();
    }

    /**
     * Reads the 'FOD', kind 'I' record of one ficha and month for this organ and year. With no
     * match it returns a holder with null id and type and value 0, so the cell shows zero. Closing
     * the statement in finally also closes its result set, per JDBC.
     */
    private PrevisaoDespesa buscarPrevisao(int idFicha, byte mes) throws SQLException {
        String str = "select VALOR, TIPO_PREVISAO, ID_PREVISAO from CONTABIL_PREVISAO_DESPESA where ID_FICHA = " + idFicha + " and MES = " + mes + " and ID_ORGAO = " + Util.quotarStr(this.orgao) + " and ID_EXERCICIO = " + this.exercicio + " and TIPO_PREVISAO = 'FOD' and ESPECIE = 'I'";

        ResultSet localResultSet = this.conexao.createStatement().executeQuery(str);

        try {
            if (localResultSet.next()) {
                // Constructor order is id, type, value, while the select lists VALOR first.
                return new PrevisaoDespesa(localResultSet.getString(3), localResultSet.getString(2), localResultSet.getDouble(1));
            }

            return new PrevisaoDespesa(null, null, 0.0D);
        } finally {
            localResultSet.getStatement().close();
        }
    }

    /**
     * Reloads one month for every row on a new thread: month m lives in column m + 1, so month 3
     * is written to column 4. Each value is read on this thread and posted to the event thread. A
     * SQLException ends the loop by rethrowing inside the thread, leaving later rows unrefreshed.
     */
    private void atualizarColunaMes(final int mes) {
        new Thread() {
            @Override
            public void run() {
                int i = 0;
                while (i < tableModel.getRowCount()) {
                    final EddyTableModel.Row localRow = tableModel.getRow(i);
                    // The ficha id is read from column 0 and used for the lookup.
                    int j = Util.extrairInteiro(tableModel.getCellAt(i, 0).getData());
                    final int k = mes + 1;
                    final int linha = i;
                    try {
                        final PrevisaoDespesa previsao = buscarPrevisao(j, (byte) mes);
                        // o modelo da tabela muda na thread de eventos
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                localRow.setCellData(k, previsao);
                                tableModel.fireTableCellUpdated(linha, k);
                            }
                        });
                        // The index advances only after a successful read; a failure leaves
                        // through the throw below.
                        i++;
                    } catch (SQLException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }
        }.start();
    }

    /**
     * Loads all fichas of the organ and year, ordered by id, on a new thread. For each ficha it
     * does twelve forecast reads and twelve closed-month checks before posting the finished row to
     * the event thread. Cells of months that Funcao.mesEncerradoContabil reports as closed are
     * made read-only.
     */
    private void carregarFichas() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String str1 = "SELECT FH.ID_FICHA, D.NOME FROM CONTABIL_FICHA_DESPESA FH\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\nWHERE FH.ID_ORGAO = " + Util.quotarStr(orgao) + " AND FH.ID_EXERCICIO = " + exercicio + "\nORDER BY FH.ID_FICHA";

                    ResultSet localResultSet = conexao.createStatement().executeQuery(str1);

                    int j = 0;
                    while (localResultSet.next()) {
                        final int idFicha = localResultSet.getInt(1);
                        final String nome = localResultSet.getString(2);
                        // Sized 14 so indexes 2 to 13 line up with the table columns; indexes 0
                        // and 1 stay unused.
                        final PrevisaoDespesa[] previsoes = new PrevisaoDespesa[14];
                        final boolean[] editaveis = new boolean[14];

                        Util.formatarDecimal("0000", localResultSet.getInt(1));

                        // j1 runs through months 1 to 12 while k walks columns 2 to 13.
                        byte j1 = 1;
                        for (int k = 2; k < 14; k+=1) {
                            previsoes[k] = buscarPrevisao(idFicha, j1);
                            editaveis[k] = !Funcao.mesEncerradoContabil(conexao, orgao, exercicio, j1);
                            j1 += 1;
                        }
                        // The first row gets no background and every second row after it gets the
                        // tinted one, driven by j toggling at the end of the loop.
                        final Color fundo = j != 0 ? new Color(232, 242, 251) : null;

                        // o modelo da tabela muda na thread de eventos
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                EddyTableModel.Row localRow = tableModel.addRow(false);
                                localRow.setCellData(0, Integer.valueOf(idFicha));
                                localRow.setCellData(1, nome);
                                for (int k = 2; k < 14; k+=1) {
                                    localRow.setCellData(k, previsoes[k]);
                                    localRow.getCell(k).setEditable(editaveis[k]);
                                }
                                localRow.setRowBackground(fundo);

                                tableModel.fireTableRowsInserted(tableModel.getRowCount(), tableModel.getRowCount());
                            }
                        });

                        // alterna a cor de fundo entre as linhas
                        j = j == 0 ? 1 : 0;
                    }

                    // Reached only after every ficha has been read and queued.
                    localResultSet.getStatement().close();
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                } finally {
                    // Runs whether loading succeeded or failed, so the links and the checkbox are
                    // enabled either way. Rows may still be waiting on the event thread at this
                    // point.
                    lblAutoIncluirLbl.setEnabled(true);
                    lblGerarProgramacaoFinanceira.setEnabled(true);
                    chkUsarSaldoAnterior.setEnabled(true);
                }
            }
        }.start();
    }

    /**
     * Writes one edited month cell. It first updates the record by its id and type. When no row
     * changes, it takes the next 'FOD' id, inserts a new record for this organ, year, ficha and
     * month, and returns a new holder for the cell. Otherwise it sets the value on the existing
     * holder and returns that same object.
     */
    private PrevisaoDespesa salvarPrevisao(PrevisaoDespesa prev, double valor, byte mes, int idFicha) {
        Statement localStatement = null;
        try {
            localStatement = this.conexao.createStatement();

            Util.parseSqlFloat(valor);
            // The update matches only on ID_PREVISAO and TIPO_PREVISAO; a count of 0 sends the
            // code down the insert branch.
            if (localStatement.executeUpdate("update CONTABIL_PREVISAO_DESPESA set VALOR = " + valor + " where ID_PREVISAO = " + prev.idPrevisao + " and TIPO_PREVISAO = " + Util.quotarStr(prev.tipoPrevisao)) == 0) {
                // Next id is the highest 'FOD' id plus one. For example, a highest id of 41 gives
                // 42, and with no 'FOD' rows coalesce yields 0 + 1 = 1.
                ResultSet localResultSet = this.conexao.createStatement().executeQuery("select coalesce(max(ID_PREVISAO), 0) + 1 from CONTABIL_PREVISAO_DESPESA where TIPO_PREVISAO = 'FOD'");

                localResultSet.next();
                int i = localResultSet.getInt(1);
                localResultSet.getStatement().close();

                localStatement.executeUpdate("insert into CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, MES, VALOR, ESPECIE) values (" + i + ", 'FOD', " + Util.quotarStr(this.orgao) + ", " + this.exercicio + ", " + idFicha + ", " + mes + ", " + valor + ", 'I')");

                return new PrevisaoDespesa(String.valueOf(i), "FOD", valor);
            }

            // Keeps the cell's holder in step with the stored value.
            prev.valor = valor;

            return prev;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                localStatement.close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
            // After the write, the summary of the selected ficha is refreshed and validarSaldo
            // checks the new value. Its result is not used here, so a shortfall only produces an
            // alert and the written value stays.
            atualizarSelecao();
            validarSaldo(valor, idFicha, mes);
        }
    }

    /**
     * Builds the model whose setValueAt saves month edits, with text columns for ficha and expense
     * plus twelve numeric month columns, and puts the table inside scrollTabela.
     */
    private void configurarTabela() {
        this.table = new JTable();
        this.table.setFont(new Font("Dialog", 1, 11));
        // With auto-resize off the columns keep their set widths, so the wide grid scrolls
        // sideways.
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        this.scrollTabela.setViewportView(this.table);
        this.scrollTabela.createHorizontalScrollBar();

        this.tableModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object valor, int linha, int coluna) {
                // Columns 0 and 1 go straight to the model. A month column is parsed from
                // Brazilian number format and saved first: an edit in column 2 saves month 1, and
                // the returned holder replaces the typed text as the cell data.
                if (coluna > 1) {
                    valor = FixacaoDespesaGeral.this.salvarPrevisao((PrevisaoDespesa) getCellAt(linha, coluna).getData(), Util.parseBrStrToDouble(valor.toString()), (byte) (coluna - 1), Integer.parseInt(String.valueOf(getCellAt(linha, 0).getData())));
                }
                super.setValueAt(valor, linha, coluna);
            }
        };
        EddyTableModel.Column localColumn = new EddyTableModel.Column();
        localColumn.setColumn("Ficha");
        localColumn.setAlign(SwingConstants.RIGHT);
        localColumn.setDataType(Types.VARCHAR);
        this.tableModel.addColumn(localColumn);

        localColumn = new EddyTableModel.Column();
        localColumn.setColumn("Despesa");
        localColumn.setAlign(SwingConstants.LEFT);
        localColumn.setDataType(Types.VARCHAR);
        this.tableModel.addColumn(localColumn);

        for (byte i = 1; i <= 12; i++) {
            localColumn = new EddyTableModel.Column();

            String str = Util.getNomeMes(i);
            // Keeps the first character and lowercases the rest, so an all-capital month name
            // shows in title case.
            localColumn.setColumn(str.charAt(0) + str.substring(1).toLowerCase());
            localColumn.setAlign(SwingConstants.RIGHT);

            localColumn.setDataType(Types.NUMERIC);
            this.tableModel.addColumn(localColumn);
        }
        this.table.setModel(this.tableModel);

        // Widths for the ficha and expense columns; each month column gets 80 and the shared
        // numeric editor.
        int[] arrayOfInt = {55, 350};

        for (int i = 0; i < this.table.getColumnModel().getColumnCount(); i++) {
            this.table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            if (i <= 1) {
                this.table.getColumnModel().getColumn(i).setPreferredWidth(arrayOfInt[i]);
            } else {
                this.table.getColumnModel().getColumn(i).setPreferredWidth(80);
                this.table.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(this.campoEdicao));
            }
        }
        // Each selection change refreshes the dotação, total and difference summary for the
        // selected ficha.
        this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                atualizarSelecao();
            }
        });
    }

    /**
     * After confirmation, replaces every 'FOD' record of the organ and year. It reads the monthly
     * percentages of the 'D' financial schedule, and for each ficha inserts twelve records of
     * VL_ORCADA times the month's percentage. All of this is committed at once; a SQLException
     * rolls back and shows an error.
     */
    private void gerarViaProgramacaoFinanceira() {
        if (!Util.confirmado("Todas as fixações da despesa existentes serão REMOVIDAS! Tem certeza que deseja continuar?")) {
            return;
        }
        String str1;
        // This progress dialog is created without an owner.
        DlgProgresso localDlgProgresso = new DlgProgresso(null);
        try {
            // The delete covers every 'FOD' record of the organ and year, whatever its kind or
            // ficha.
            str1 = "delete from CONTABIL_PREVISAO_DESPESA where ID_ORGAO = " + Util.quotarStr(this.orgao) + " and ID_EXERCICIO = " + this.exercicio + " and TIPO_PREVISAO = 'FOD'";

            Statement localStatement = this.conexao.createStatement();
            localStatement.executeUpdate(str1);

            localDlgProgresso.getLabel().setText("Gerando fixação da despesa...");

            str1 = "select count(*) from CONTABIL_FICHA_DESPESA where ID_EXERCICIO = " + this.exercicio + " and ID_ORGAO = " + Util.quotarStr(this.orgao);

            ResultSet localResultSet = this.conexao.createStatement().executeQuery(str1);

            localResultSet.next();
            // Twelve progress steps per ficha, one per inserted record.
            localDlgProgresso.setMaxProgress(localResultSet.getInt(1) * 12);
            localDlgProgresso.setVisible(true);
            localResultSet.getStatement().close();

            str1 = "select MES, VALOR from CONTABIL_PROGRAMACAO_FINANCEIRA where ID_ORGAO = " + Util.quotarStr(this.orgao) + " and ID_EXERCICIO = " + this.exercicio + " and TIPO = 'D'";

            localResultSet = this.conexao.createStatement().executeQuery(str1);

            // Months missing from the schedule stay 0, so their records are inserted with value 0.
            // MES is used as a 1-based index, so it has to lie between 1 and 12.
            double[] arrayOfDouble = new double[12];
            while (localResultSet.next()) {
                arrayOfDouble[(localResultSet.getInt("MES") - 1)] = localResultSet.getDouble("VALOR");
            }
            localResultSet.getStatement().close();

            str1 = "select ID_FICHA, VL_ORCADA from CONTABIL_FICHA_DESPESA where ID_EXERCICIO = " + this.exercicio + " and ID_ORGAO = " + Util.quotarStr(this.orgao);

            localResultSet = this.conexao.createStatement().executeQuery(str1);

            // Next id is computed inside each insert, so every insert sees the row added just
            // before it.
            String str2 = "(select coalesce(max(ID_PREVISAO), 0) + 1 from CONTABIL_PREVISAO_DESPESA where TIPO_PREVISAO = 'FOD')";

            while (localResultSet.next()) {
                int i = localResultSet.getInt("ID_FICHA");
                double d = localResultSet.getDouble("VL_ORCADA");
                for (int j = 1; j <= 12; j++) {
                    // Example: VL_ORCADA 12000 with 8.5 percent for the month gives 1020.
                    // Percentages summing to 100 spread the whole budgeted amount across the year.
                    double d1 = d * (arrayOfDouble[(j - 1)] / 100.0D);

                    str1 = "insert into CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) values (" + str2 + ", " + Util.quotarStr("FOD") + ", " + "'I', " + this.exercicio + ", " + Util.quotarStr(this.orgao) + ", " + i + ", " + j + ", " + d1 + ")";

                    localStatement.executeUpdate(str1);
                    localDlgProgresso.setProgress(localDlgProgresso.getProgress() + 1);
                }
            }
            localStatement.close();

            this.conexao.commit();
            localDlgProgresso.dispose();
        } catch (SQLException ex) {
            try {
                this.conexao.rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }
            localDlgProgresso.dispose();
            Util.erro("Falha ao importar programação financeira.", ex);
        }
        // Reached after both the commit path and the rollback path, so the grid is rebuilt from
        // what the database now holds.
        this.tableModel.clearRows(false);
        carregarFichas();
    }

    /**
     * Maps the selected row to its ficha id, or to -1 when nothing is selected, and refreshes the
     * summary. SQL failures are only printed.
     */
    private void atualizarSelecao() {
        int i = this.table.getSelectedRow();
        int j = i != -1 ? Integer.parseInt(this.tableModel.getCellAt(i, 0).getData().toString()) : -1;
        try {
            atualizarResumoFicha(j);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Detaches the panel from its parent, runs the callback, then commits and closes the
     * connection; the panel must have a parent when this runs. A failed commit or close shows an
     * error after the panel is already gone.
     */
    private void fechar() {
        getParent().remove(this);
        if (this.callback != null) {
            this.callback.acao();
        }
        try {
            this.conexao.commit();
            this.conexao.close();
        } catch (SQLException e) {
            Util.erro("Falha ao salvar a fixação da despesa.", e);
        }
    }

    /**
     * Returns true at once when the ficha's CONTROLAR_COTA is 'N'. Otherwise it compares the new
     * month value with index 1 of each Funcao array, in the order empenhos, purchase orders, RCMS.
     * It stops with an alert and false at the first amount that exceeds the value: 500 already
     * spent on empenhos against a new value of 400 warns, and equal amounts pass.
     */
    private boolean validarSaldo(double valor, int idFicha, int mes) {
        double[] arrayOfDouble;
        try {
            String str = "SELECT CONTROLAR_COTA FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " + idFicha + " AND ID_EXERCICIO = " + this.exercicio + " AND ID_ORGAO = " + Util.quotarStr(this.orgao);

            ResultSet localResultSet = this.conexao.createStatement().executeQuery(str);
            // The ficha is expected to exist, since the result of next() is not checked before
            // reading.
            localResultSet.next();
            if (Util.extrairStr(localResultSet.getString(1)).equals("N")) {
                return true;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        arrayOfDouble = Funcao.getPrevisaoDespesaEmpenho(this.conexao, this.orgao, this.exercicio, idFicha, mes);
        if (arrayOfDouble[1] > valor) {
            Util.mensagemAlerta("Nã há saldo para a Contabilidade. Valor gastos pelos empenhos no mês: " + Util.parseSqlToBrFloat(Double.valueOf(arrayOfDouble[1])));
            return false;
        }
        arrayOfDouble = Funcao.getPrevisaoDespesaCompra(this.conexao, this.orgao, this.exercicio, idFicha, mes);
        if (arrayOfDouble[1] > valor) {
            Util.mensagemAlerta("Nã há saldo para o Compras. Valor gastos pelos itens das OFs no mês: " + Util.parseSqlToBrFloat(Double.valueOf(arrayOfDouble[1])));
            return false;
        }
        arrayOfDouble = Funcao.getPrevisaoDespesaRcms(this.conexao, this.orgao, this.exercicio, idFicha, mes);
        if (arrayOfDouble[1] > valor) {
            Util.mensagemAlerta("Nã há saldo para a RCMS. Valor gastos pelos itens da RCMS no mês: " + Util.parseSqlToBrFloat(Double.valueOf(arrayOfDouble[1])));
            return false;
        }
        return true;
    }

    /**
     * A value of -1 (no selection) leaves the fields as they were. Otherwise it shows the dotação,
     * the sum of every stored forecast of the ficha across all months, types and kinds, and their
     * difference. For example, a dotação of 1200 and a forecast of 1000 show 200 in red, while a
     * difference of zero shows the blue message.
     */
    private void atualizarResumoFicha(int idFicha) throws SQLException {
        if (idFicha == -1) {
            return;
        }
        double d1 = Funcao.getDotacao(this.conexao, this.orgao, this.exercicio, idFicha);
        this.txtDotacao.setText(Util.parseSqlToBrFloat(d1));

        String str = "SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_DESPESA WHERE ID_FICHA = " + idFicha + " AND ID_ORGAO = " + Util.quotarStr(this.orgao) + " AND ID_EXERCICIO = " + this.exercicio;

        ResultSet localResultSet = this.conexao.createStatement().executeQuery(str);
        localResultSet.next();
        // With no records SUM is NULL, which getDouble reads as 0, so the whole dotação shows as
        // the difference.
        double d2 = localResultSet.getDouble(1);
        localResultSet.getStatement().close();

        double d3 = d1 - d2;

        this.txtTotalPrevisao.setText(Util.parseSqlToBrFloat(d2));
        if (d3 != 0.0D) {
            this.lblDiferenca.setText("Diferença entre orçada e prevista: " + Util.parseSqlToBrFloat(Double.valueOf(d3)));
            this.lblDiferenca.setForeground(Color.red);
        } else {
            this.lblDiferenca.setText("Total entre orçada e prevista está correto");
            this.lblDiferenca.setForeground(Color.blue);
        }
    }

    /**
     * Fills one month (1 to 12) for every ficha. It refuses when Funcao.mesEncerradoContabil,
     * asked with -1, reports a closed month. It asks for confirmation and, if the month already
     * holds records, asks again and deletes them. Each ficha then gets one new 'FOD' record when
     * its computed amount is above 0.
     */
    private void incluirPrevisoesMes(int mes) {
        if (Funcao.mesEncerradoContabil(this.conexao, this.orgao, this.exercicio, -1)) {
            Util.mensagemAlerta("Há mês encerrado!");
            return;
        }
        // Owner is principal, which may be null.
        DlgProgresso localDlgProgresso = new DlgProgresso(this.principal);
        try {
            Statement state = this.conexao.createStatement();

            if (!Util.confirmado("Confirma inclusão para o mês " + Util.getNomeMes((byte) mes) + "?")) {
                return;
            }
            String sql = "SELECT COUNT(ID_FICHA) FROM CONTABIL_PREVISAO_DESPESA WHERE ID_ORGAO = " + Util.quotarStr(this.orgao) + " AND ID_EXERCICIO = " + this.exercicio + " AND MES = " + mes;

            ResultSet rslt = state.executeQuery(sql);
            rslt.next();
            // The count covers every type and kind for the month, and the delete below removes all
            // of them, not only 'FOD'.
            if (rslt.getInt(1) != 0) {
                if (!Util.confirmado("Existem lançamentos no mês! Tem certeza que deseja SOBREPOR os dados existentes?")) {
                    return;
                }
                sql = "DELETE FROM CONTABIL_PREVISAO_DESPESA WHERE ID_ORGAO = " + Util.quotarStr(this.orgao) + " AND ID_EXERCICIO = " + this.exercicio + " AND MES = " + mes;

                state.executeUpdate(sql);
            }
            String str1 = "FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = " + Util.quotarStr(this.orgao) + " AND ID_EXERCICIO = " + this.exercicio;

            sql = "SELECT COUNT(*) " + str1;
            ResultSet localResultSet = state.executeQuery(sql);
            localResultSet.next();
            int i = localResultSet.getInt(1);

            localDlgProgresso.getLabel().setText("Incluindo previsões...");
            localResultSet = state.executeQuery("SELECT ID_FICHA, VL_ORCADA " + str1);

            localDlgProgresso.setMaxProgress(i);
            localDlgProgresso.setVisible(true);
            while (localResultSet.next()) {
                localDlgProgresso.setProgress(localDlgProgresso.getProgress() + 1);
                int j = localResultSet.getInt("ID_FICHA");
                // Available amount is the budgeted value plus the amount returned by
                // Funcao.getSaldoCredito for the ficha.
                double d1 = localResultSet.getDouble("VL_ORCADA") + Funcao.getSaldoCredito(this.conexao, this.orgao, this.exercicio, j);
                double d2;
                // With the checkbox on, what remains after Funcao.getVlEmpenhadoAteMes is spread
                // over this month and the ones after it: for month 4, 12000 available and 3000
                // returned gives 9000 / 9 = 1000, and month 12 divides by 1. With it off the
                // amount is split over 12 months, so 12000 gives 1000.
                if (this.chkUsarSaldoAnterior.isSelected()) {
                    d2 = (d1 - Funcao.getVlEmpenhadoAteMes(this.conexao, this.orgao, this.exercicio, j, mes)) / (13 - mes);
                } else {
                    d2 = d1 / 12.0D;
                }
                Contabilizacao.LanctoAbertura localLanctoAbertura = new Contabilizacao.LanctoAbertura();

                localLanctoAbertura.data = ("01/" + Util.formatarDecimal("00", Integer.valueOf(mes)) + "/" + this.exercicio);
                localLanctoAbertura.tipo = "FOD";

                // The next 'FOD' id is read for each ficha after the previous insert, so the ids
                // keep rising within the run.
                ResultSet localResultSet2 = this.conexao.createStatement().executeQuery("SELECT COALESCE(MAX(ID_PREVISAO), 0) + 1 FROM CONTABIL_PREVISAO_DESPESA WHERE TIPO_PREVISAO = 'FOD'");

                localResultSet2.next();
                int k = localResultSet2.getInt(1);
                localResultSet2.getStatement().close();

                // Zero or negative amounts insert nothing, for example when the amount returned by
                // getVlEmpenhadoAteMes is higher than the available amount.
                if (d2 > 0.0D) {
                    sql = "INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) VALUES (" + k + ", " + Util.quotarStr("FOD") + ", " + "'I', " + this.exercicio + ", " + Util.quotarStr(this.orgao) + ", " + localResultSet.getString("ID_FICHA") + ", " + mes + ", " + d2 + ")";

                    localLanctoAbertura.id_lancto = k;
                    localLanctoAbertura.valor = d2;

                    // Anything other than exactly one inserted row aborts the run through the
                    // catch below.
                    if (this.acesso.executarUpdate(this.conexao, sql) != 1) {
                        throw new Exception("Registro não inserido.");
                    }
                }
            }
            return;
        } catch (Exception ex) {
            // Any failure, including the row-count check, rolls back the connection and shows an
            // error.
            try {
                this.conexao.rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }
            Util.erro("Ocorreu uma falha durante o processamento. As alterações foram desfeitas.", ex);
            return;
        } finally {
            // Runs on every exit from the try, including cancelled confirmations, so the month
            // column is reloaded from the database and the dialog disposed. The early return for a
            // closed month happens before the try and skips this.
            atualizarColunaMes(mes);
            localDlgProgresso.dispose();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the shared connection when the garbage collector finalizes the panel.
        this.conexao.close();
        super.finalize();
    }

    /**
     * Creates and lays out the widgets. The title strip goes in North. The centre holds the table
     * scroll pane, a summary strip with dotação, total, difference, the checkbox and both action
     * links, and the strip with the close button.
     */
    private void inicializarComponentes() {
        this.painelTopo = new JPanel();
        this.lblTitulo = new JLabel();
        this.separadorTopo = new JSeparator();
        this.painelCentro = new JPanel();
        this.painelResumo = new JPanel();
        this.lblTotalPrevisao = new JLabel();
        this.lblDotacao = new JLabel();
        this.txtDotacao = new EddyNumericField();
        this.txtTotalPrevisao = new EddyNumericField();
        this.lblDiferenca = new JLabel();
        this.chkUsarSaldoAnterior = new JCheckBox();
        this.lblAutoIncluirLbl = new EddyLinkLabel();
        this.lblGerarProgramacaoFinanceira = new EddyLinkLabel();
        this.scrollTabela = new JScrollPane();
        this.painelBotoes = new JPanel();
        this.separadorRodape = new JSeparator();
        this.btnFechar = new JButton();

        setLayout(new BorderLayout());

        this.painelTopo.setBackground(new Color(255, 255, 255));
        this.painelTopo.setPreferredSize(new Dimension(100, 23));

        this.lblTitulo.setFont(new Font("Dialog", 1, 11));
        this.lblTitulo.setForeground(new Color(0, 153, 204));
        this.lblTitulo.setText("Fixação Orçamentaria da Despesa");

        this.separadorTopo.setBackground(new Color(238, 238, 238));
        this.separadorTopo.setForeground(new Color(0, 102, 0));

        GroupLayout localGroupLayout1 = new GroupLayout(this.painelTopo);
        this.painelTopo.setLayout(localGroupLayout1);
        localGroupLayout1.setHorizontalGroup(localGroupLayout1.createParallelGroup(GroupLayout.LEADING).add(this.separadorTopo, GroupLayout.DEFAULT_SIZE, 763, Short.MAX_VALUE).add(localGroupLayout1.createSequentialGroup().addContainerGap().add(this.lblTitulo).addContainerGap(563, Short.MAX_VALUE)));

        localGroupLayout1.setVerticalGroup(localGroupLayout1.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, localGroupLayout1.createSequentialGroup().add(this.lblTitulo).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(this.painelTopo, "North");

        this.painelCentro.setBackground(new Color(255, 255, 255));

        this.painelResumo.setBackground(new Color(255, 255, 255));

        this.lblTotalPrevisao.setFont(new Font("Dialog", 1, 11));
        this.lblTotalPrevisao.setText("- Total Previsão:");

        this.lblDotacao.setFont(new Font("Dialog", 1, 11));
        this.lblDotacao.setText("- Dotação:");

        this.txtDotacao.setBackground(new Color(238, 236, 236));
        this.txtDotacao.setBorder(null);
        // The dotação and total fields are display-only; only atualizarResumoFicha writes them.
        this.txtDotacao.setEditable(false);
        this.txtDotacao.setFocusable(false);
        this.txtDotacao.setFont(new Font("Dialog", 1, 11));
        this.txtDotacao.setName("");

        this.txtTotalPrevisao.setBackground(new Color(238, 236, 236));
        this.txtTotalPrevisao.setBorder(null);
        this.txtTotalPrevisao.setEditable(false);
        this.txtTotalPrevisao.setForeground(new Color(0, 0, 255));
        this.txtTotalPrevisao.setFocusable(false);
        this.txtTotalPrevisao.setFont(new Font("Dialog", 1, 11));
        this.txtTotalPrevisao.setName("");

        this.lblDiferenca.setFont(new Font("Dialog", 0, 11));
        this.lblDiferenca.setText("Diferença Dotação e Prevista: 0,00");

        this.chkUsarSaldoAnterior.setFont(new Font("Dialog", 0, 11));
        this.chkUsarSaldoAnterior.setText("Usar saldo disponível nos meses anteriores");
        this.chkUsarSaldoAnterior.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        this.lblAutoIncluirLbl.setBackground(new Color(255, 255, 255));
        this.lblAutoIncluirLbl.setText("Incluir automaticamente as previsões");
        this.lblAutoIncluirLbl.setFont(new Font("Dialog", 0, 11));
        this.lblAutoIncluirLbl.setName("UNIDADE");
        // Clicking the link fills the month of the currently selected column.
        this.lblAutoIncluirLbl.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onIncluirAutomaticoClick(evt);
            }
        });
        this.lblGerarProgramacaoFinanceira.setBackground(new Color(255, 255, 255));
        this.lblGerarProgramacaoFinanceira.setText("Gerar via programação financeira (anual)");
        this.lblGerarProgramacaoFinanceira.setFont(new Font("Dialog", 0, 11));
        this.lblGerarProgramacaoFinanceira.setName("UNIDADE");
        this.lblGerarProgramacaoFinanceira.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                FixacaoDespesaGeral.this.onGerarProgramacaoClick(evt);
            }
        });
        GroupLayout localGroupLayout2 = new GroupLayout(this.painelResumo);
        this.painelResumo.setLayout(localGroupLayout2);
        localGroupLayout2.setHorizontalGroup(localGroupLayout2.createParallelGroup(GroupLayout.LEADING).add(localGroupLayout2
                .createSequentialGroup().add(localGroupLayout2.createParallelGroup(GroupLayout.LEADING).add(this.chkUsarSaldoAnterior)
                        .add(localGroupLayout2.createSequentialGroup().add(this.lblDotacao).addPreferredGap(LayoutStyle.RELATED).add(this.txtDotacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .add(18, 18, 18).add(localGroupLayout2.createParallelGroup(GroupLayout.LEADING).add(this.lblAutoIncluirLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(this.lblDiferenca, GroupLayout.PREFERRED_SIZE, 242, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(localGroupLayout2.createParallelGroup(GroupLayout.TRAILING)
                        .add(localGroupLayout2.createSequentialGroup().add(this.lblTotalPrevisao).addPreferredGap(LayoutStyle.RELATED).add(this.txtTotalPrevisao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(this.lblGerarProgramacaoFinanceira, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
        localGroupLayout2.setVerticalGroup(localGroupLayout2.createParallelGroup(GroupLayout.LEADING).add(localGroupLayout2.createSequentialGroup()
                .add(localGroupLayout2.createParallelGroup(GroupLayout.LEADING)
                        .add(localGroupLayout2.createSequentialGroup()
                                .add(localGroupLayout2.createParallelGroup(GroupLayout.BASELINE).add(this.lblDotacao).add(this.txtDotacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED)
                                .add(this.chkUsarSaldoAnterior))
                        .add(localGroupLayout2.createSequentialGroup().add(this.lblDiferenca).addPreferredGap(LayoutStyle.RELATED).add(this.lblAutoIncluirLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(localGroupLayout2.createSequentialGroup()
                                .add(localGroupLayout2.createParallelGroup(GroupLayout.BASELINE).add(this.lblTotalPrevisao).add(this.txtTotalPrevisao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED)
                                .add(this.lblGerarProgramacaoFinanceira, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        this.painelBotoes.setBackground(new Color(255, 255, 255));

        this.separadorRodape.setBackground(new Color(238, 238, 238));
        this.separadorRodape.setForeground(new Color(0, 102, 0));

        this.btnFechar.setBackground(new Color(204, 204, 204));
        this.btnFechar.setFont(new Font("Dialog", 0, 12));
        this.btnFechar.setMnemonic('F');
        this.btnFechar.setText("F12 - Fechar");
        this.btnFechar.setMaximumSize(new Dimension(90, 25));
        this.btnFechar.setMinimumSize(new Dimension(90, 25));
        this.btnFechar.setPreferredSize(new Dimension(110, 25));
        // The close button leads to fechar, which commits the pending work and closes the
        // connection.
        this.btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onFecharClick(evt);
            }
        });
        GroupLayout localGroupLayout3 = new GroupLayout(this.painelBotoes);
        this.painelBotoes.setLayout(localGroupLayout3);
        localGroupLayout3.setHorizontalGroup(
                localGroupLayout3.createParallelGroup(GroupLayout.LEADING).add(this.separadorRodape, GroupLayout.DEFAULT_SIZE, 763, Short.MAX_VALUE).add(GroupLayout.TRAILING, localGroupLayout3.createSequentialGroup().addContainerGap(641, Short.MAX_VALUE).add(this.btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));

        localGroupLayout3.setVerticalGroup(
                localGroupLayout3.createParallelGroup(GroupLayout.LEADING).add(localGroupLayout3.createSequentialGroup().add(this.separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        GroupLayout localGroupLayout4 = new GroupLayout(this.painelCentro);
        this.painelCentro.setLayout(localGroupLayout4);
        localGroupLayout4.setHorizontalGroup(localGroupLayout4.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, this.painelBotoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.TRAILING, localGroupLayout4.createSequentialGroup().addContainerGap().add(localGroupLayout4.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, this.scrollTabela, GroupLayout.DEFAULT_SIZE, 739, Short.MAX_VALUE).add(GroupLayout.LEADING, this.painelResumo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        localGroupLayout4.setVerticalGroup(localGroupLayout4.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, localGroupLayout4.createSequentialGroup().addContainerGap().add(this.scrollTabela, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(this.painelResumo, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.painelBotoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(this.painelCentro, "Center");
    }

    /**
     * Starts the full-year regeneration, which asks for its own confirmation.
     */
    private void onGerarProgramacaoClick(MouseEvent evt) {
        gerarViaProgramacaoFinanceira();
    }

    /**
     * Selected column c maps to month c - 1, so column 2 is month 1. Columns 0 and 1, or no
     * selection (-1), only show a warning.
     */
    private void onIncluirAutomaticoClick(MouseEvent evt) {
        if (this.table.getSelectedColumn() < 2) {
            Util.mensagemAlerta("Selecione um mês!");
            return;
        }
        incluirPrevisoesMes(this.table.getSelectedColumn() - 1);
    }

    private void onFecharClick(ActionEvent evt) {
        fechar();
    }

    /**
     * Cell value for a month. It holds the id and type of the stored record, or nulls when the
     * month has no record, plus the amount. toString returns the amount in Brazilian format, and
     * that text is what the grid shows.
     */
    private class PrevisaoDespesa {
        String idPrevisao;
        String tipoPrevisao;
        double valor;

        public PrevisaoDespesa(String idPrevisao, String tipoPrevisao, double valor) {
            this.idPrevisao = idPrevisao;
            this.tipoPrevisao = tipoPrevisao;
            this.valor = valor;
        }

        @Override
        public String toString() {
            return Util.parseSqlToBrFloat(this.valor);
        }
    }
}
