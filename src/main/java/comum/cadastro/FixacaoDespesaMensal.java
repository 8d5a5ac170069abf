/*
 * Swing panel for maintaining monthly expense forecast rows in CONTABIL_PREVISAO_DESPESA for one
 * órgão and exercício, showing only the month picked in mesCombo. The constructor builds the
 * widgets, loads the ficha, type and month combos, sets up the four table columns, and then loads
 * the rows. Buttons and F-keys move the panel between browsing, inserting and changing through
 * ModoEdicao; salvar and excluir run SQL directly and then call
 * Contabilizacao.processarFixacaoDespesa. chavesLinhas holds one key pair per table row at the
 * same index, so every row insert or removal has to be mirrored there. The fields under the table
 * show the dotação and the forecast total of the ficha in focus.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Contabilizacao;
import comum.Contabilizacao.LanctoEscriturar;
import comum.Funcao;
import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FixacaoDespesaMensal extends HotkeyPanel {

    /**
     * Base grid query, without a WHERE clause; carregarPrevisoes appends one. The first four
     * selected columns match the four table columns (ficha, label, espécie, valor). The last two
     * are the key columns named in chavesPrevisao. The label is built as "unidade despesa -
     * projeto", the same format carregarFichas uses for fichaCombo items.
     */
    private String previsaoQuery = "SELECT FH.ID_FICHA, FH.ID_UNIDADE||' '||D.NOME||' - '||PR.NOME, P.ESPECIE, P.VALOR, P.ID_PREVISAO, P.TIPO_PREVISAO FROM CONTABIL_PREVISAO_DESPESA P\n"
            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = P.ID_FICHA AND FH.ID_ORGAO = P.ID_ORGAO AND FH.ID_EXERCICIO = P.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA";
    /**
     * Key column names handed to preencherGrid. Each key array in chavesLinhas uses index 0 for
     * ID_PREVISAO and index 1 for TIPO_PREVISAO. UPDATE and DELETE paste ss[1] into SQL without
     * adding quotes, which is why salvar stores the type as "'FOD'" with the quotes included.
     */
    private String[] chavesPrevisao = {"ID_PREVISAO", "TIPO_PREVISAO"};
    /**
     * Numeric id of the month chosen in mesCombo, from 0 (blank item) to 12. It filters the grid
     * query and sets the day-1 date of each accounting entry.
     */
    private int mes;
    private EddyTableModel tabelaModel;
    /**
     * Parallel to the table rows: entry i holds the key pair of row i. An unsaved new row has no
     * entry until salvar inserts one at the same index.
     */
    private List<String[]> chavesLinhas = new Vector<String[]>();
    /**
     * Cell editors for columns 0 to 3, wired up in inicializarTabela. fichaCombo also holds the
     * ficha list loaded by carregarFichas, and salvar reads the chosen ficha from it rather than
     * from the table.
     */
    private final EddyNumericField fichaField = new EddyNumericField();
    private final JComboBox tipoCombo = new JComboBox();
    private final JComboBox fichaCombo = new JComboBox();
    private final EddyNumericField valorField = new EddyNumericField();
    /**
     * Index of the row being inserted, changed or deleted. It stays -1 until the first such
     * action, and cancelarEdicao and salvar act on this index.
     */
    private int linhaSelecionada = -1;
    private ModoEdicao modo;
    /**
     * Copy of the row's cell data taken by alterar, which cancelarEdicao writes back when a change
     * is abandoned.
     */
    private Row linhaOriginal;
    private String titulo;
    private String orgao;
    private int exercicio;
    private String descricao;
    /**
     * When false, the constructor hides the edit buttons. The F3 to F7 handlers also check
     * visibility, so their keys do nothing on a read-only panel.
     */
    private boolean editavel;
    private Acesso acesso;
    private FrmPrincipal principal;
    /**
     * Stays false while the constructor fills mesCombo. Adding the first item selects it and fires
     * an action event, and aoMudarMes ignores that event until this flag is set.
     */
    private boolean inicializado = false;
    /**
     * Only used by fechar, and only when principal is null.
     */
    private Callback callback;

    /**
     * F-key handlers mirror the buttons. They act only when the matching button is visible and
     * enabled, so the current mode and the editavel flag gate the key exactly as they gate the
     * click.
     */
    protected void eventoF3() {
        if (btnInserir.isVisible() && btnInserir.isEnabled()) {
            inserir();
        }
    }

    protected void eventoF4() {
        if (btnAlterar.isVisible() && btnAlterar.isEnabled()) {
            alterar();
        }
    }

    protected void eventoF5() {
        if (btnExcluir.isVisible() && btnExcluir.isEnabled()) {
            excluir();
        }
    }

    protected void eventoF7() {
        if (btnSalvar.isVisible() && btnSalvar.isEnabled()) {
            salvar();
        }
    }

    /**
     * Cancelar and Fechar check only isEnabled. Cancelar is enabled only in the edit modes, which
     * a read-only panel never enters.
     */
    protected void eventoF8() {
        if (btnCancelar.isEnabled()) {
            cancelarEdicao();
        }
    }

    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * Embedded use without a main form. Delegating with a null principal makes fechar fall back to
     * this callback. The callback is assigned after construction, which works because only fechar
     * reads it.
     */
    public FixacaoDespesaMensal(Callback callback, Acesso acesso, boolean editavel, String orgao, int exercicio, String descricao, String titulo) {
        this((FrmPrincipal) null, acesso, editavel, orgao, exercicio, descricao, titulo);
        this.callback = callback;
    }

    /**
     * Creates new form FixacaoDespesaMensal
     */
    public FixacaoDespesaMensal(FrmPrincipal principal, Acesso acesso, boolean editavel, String orgao, int exercicio, String descricao, String titulo) {
        this.acesso = acesso;
        this.orgao = orgao;
        this.exercicio = exercicio;
        this.descricao = descricao;
        this.titulo = titulo;
        this.editavel = editavel;
        this.principal = principal;

        // Must run first: tabela, mesCombo and the buttons exist only after it.
        initComponents();

        // Order matters. inicializarTabela assigns tabelaModel, which carregarPrevisoes needs.
        // inicializarCombos fills mesCombo while inicializado is still false, so the
        // auto-selection event does not trigger a reload.
        carregarFichas();
        inicializarTabela();
        inicializarCombos();
        inicializado = true;

        // mes is still its default 0 at this point, so the first load shows month-0 rows. The next
        // line reads the auto-selected blank item, whose id is "0", so mes stays 0 until the user
        // picks a month.
        carregarPrevisoes();
        mes = mesCombo.getSelectedIndex() != -1 ? Integer.parseInt(((CampoValor) mesCombo.getSelectedItem()).getId()) : 0;
        // Shows totals for the first ficha in fichaCombo, or clears both fields when no ficha was
        // loaded.
        atualizarTotais(fichaCombo.getSelectedItem() != null ? ((CampoValor) fichaCombo.getSelectedItem()).getId() : "");

        if (!editavel) {
            btnInserir.setVisible(false);
            btnAlterar.setVisible(false);
            btnCancelar.setVisible(false);
            btnExcluir.setVisible(false);
            btnSalvar.setVisible(false);
        }
    }

    /**
     * Ficha number in column 0 of the row currently selected in the JTable. It assumes a row is
     * selected.
     */
    private int getFichaSelecionada() {
        return Util.extrairInteiro(tabelaModel.getValueAt(tabela.getSelectedRow(), 0));
    }

    /**
     * Because carregarMeses puts a blank item at index 0, the combo index equals the month number.
     * For example, JANEIRO sits at index 1 with id "1".
     */
    private int getMesSelecionado() {
        return mesCombo.getSelectedIndex();
    }

    /**
     * Cota check for the row at linhaSelecionada. If the ficha's CONTROLAR_COTA is "N", it passes
     * at once. Otherwise the typed value in column 3 is compared in turn with element [1] of the
     * empenho, compras and RCMS figures for the ficha and month. The first figure that exceeds the
     * typed value raises an alert and makes the method return false. Example: typed 1.000,00 with
     * 1.200,00 already spent by empenhos stops at the first check.
     */
    private boolean validarSaldo() {

        Util.parseBrStrToDouble(tabelaModel.getValueAt(linhaSelecionada, 3).toString()); // valor digitado

        // The ficha comes from the JTable selection while the value comes from linhaSelecionada.
        // inserir and alterar select that same row, so both normally refer to one row.
        int ficha = getFichaSelecionada();
        int mesSel = getMesSelecionado();
        String sql = "SELECT CONTROLAR_COTA FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " + ficha + " AND ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(orgao);
        EddyDataSource.Query query = acesso.newQuery(sql);
        query.next();

        if (query.getString(1).equals("N")) {
            return true;
        }

        double valorLinha = Util.parseBrStrToDouble(tabelaModel.getValueAt(linhaSelecionada, 3).toString());
        double[] previsaoEmpenho = Funcao.getPrevisaoDespesaEmpenho(acesso, orgao, exercicio, ficha, mesSel);
        if (previsaoEmpenho[1] > valorLinha) {
            Util.mensagemAlerta("Nã há saldo para a Contabilidade. Valor gastos pelos empenhos no mês: " + Util.parseSqlToBrFloat(Double.valueOf(previsaoEmpenho[1])));
            // valor gasto pelos empenhos superior ao valor digitado
            return false;
        }

        // Same typed value as valorLinha. Both the compras check and the RCMS check compare
        // against it.
        double valorCompra = Util.parseBrStrToDouble(tabelaModel.getValueAt(linhaSelecionada, 3).toString());
        double[] previsaoCompra = Funcao.getPrevisaoDespesaCompra(acesso, orgao, exercicio, ficha, mesSel);
        if (previsaoCompra[1] > valorCompra) {
            Util.mensagemAlerta("Nã há saldo para o Compras. Valor gastos pelos itens das OFs no mês: " + Util.parseSqlToBrFloat(Double.valueOf(previsaoCompra[1])));
            //valor gasto pelos itens da of superior ao valor digitado
            return false;
        }
        double[] previsaoRcms = Funcao.getPrevisaoDespesaRcms(acesso, orgao, exercicio, ficha, mesSel);
        if (previsaoRcms[1] > valorCompra) {
            Util.mensagemAlerta("Nã há saldo para a RCMS. Valor gastos pelos itens da RCMS no mês: " + Util.parseSqlToBrFloat(Double.valueOf(previsaoRcms[1])));
            //valor gasto pelos itens da RCMS superior ao valor digitado
            return false;
        }
        return true;
    }

    /**
     * Reloads the grid for the current month. Rows with espécie 'I' are excluded and rows are
     * ordered by ficha. The key list is emptied and replaced before filling, so row i of the model
     * again lines up with key i.
     */
    private void carregarPrevisoes() {
        chavesLinhas.clear();
        String sql = previsaoQuery + " WHERE P.ID_ORGAO = " + Util.quotarStr(orgao) + " AND P.MES = "
                + mes + " AND P.ID_EXERCICIO = " + exercicio + " AND P.ESPECIE <> 'I' ORDER BY P.ID_FICHA";
        chavesLinhas = new Vector<String[]>();
        ModeloAbstratoBusca.preencherGrid(acesso, tabelaModel, sql, chavesPrevisao, chavesLinhas);

        // Turns the stored espécie letter into the label shown in column 2, with "?" for any other
        // letter; for example 'E' becomes "ANULAÇÃO". These labels are the texts tipoCombo
        // displays, and alterar looks up tipoCombo by this column text, so they must stay
        // identical. Column 3 is rewritten in Brazilian number format.
        for (int i = 0; i < tabelaModel.getRowCount(); i++) {
            switch (Util.extrairStr(tabelaModel.getRow(i).getCell(2).getData()).charAt(0)) {
                case 'A':
                    tabelaModel.setValueAt("ADICIONAL", i, 2);
                    break;
                case 'E':
                    tabelaModel.setValueAt("ANULAÇÃO", i, 2);
                    break;
                case 'R':
                    tabelaModel.setValueAt("REALOCAÇÃO", i, 2);
                    break;
                default:
                    tabelaModel.setValueAt("?", i, 2);
                    break;
            }
            tabelaModel.setValueAt(Util.extrairStr(tabelaModel.getRow(i).getCell(1).getData()), i, 1);
            tabelaModel.setValueAt(Util.parseSqlToBrFloat(tabelaModel.getRow(i).getCell(3).getData()), i, 3);
        }
        tabelaModel.fireTableDataChanged();
    }

    /**
     * Stores the mode read by the editor listeners, cancelarEdicao and salvar. INSERCAO and
     * ALTERACAO enable the same buttons: only Salvar and Cancelar. NAVEGACAO enables the reverse
     * set.
     */
    private void aplicarModo(ModoEdicao modo) {
        this.modo = modo;

        switch (modo) {
            case INSERCAO:
                btnAlterar.setEnabled(false);
                btnInserir.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnExcluir.setEnabled(false);
                btnCancelar.setEnabled(true);
                break;

            case ALTERACAO:
                btnAlterar.setEnabled(false);
                btnInserir.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnExcluir.setEnabled(false);
                btnCancelar.setEnabled(true);
                break;

            case NAVEGACAO:
                btnAlterar.setEnabled(true);
                btnInserir.setEnabled(true);
                btnSalvar.setEnabled(false);
                btnExcluir.setEnabled(true);
                btnCancelar.setEnabled(false);
                break;
            default:
                break;
        }
    }

    private void inicializarTabela() {
        // Setting NAVEGACAO here makes modo non-null before any listener or action reads it.
        aplicarModo(ModoEdicao.NAVEGACAO);
        // Columns are added in the order ficha (0), despesa (1), tipo (2), valor (3). Every
        // getValueAt/setValueAt index in this class depends on that order.
        tabelaModel = (EddyTableModel) tabela.getModel();

        Column colFicha = new Column();
        colFicha.setColumn("Ficha");
        colFicha.setAlign(JLabel.RIGHT);
        colFicha.setDataType(Types.VARCHAR);
        tabelaModel.addColumn(colFicha);

        Column colDespesa = new Column();
        colDespesa.setColumn("Despesa");
        colDespesa.setAlign(JLabel.LEFT);
        colDespesa.setDataType(Types.VARCHAR);
        tabelaModel.addColumn(colDespesa);

        Column colTipo = new Column();
        colTipo.setColumn("Tipo Previsão");
        colTipo.setAlign(JLabel.LEFT);
        colTipo.setDataType(Types.VARCHAR);
        tabelaModel.addColumn(colTipo);

        Column colValor = new Column();
        colValor.setColumn("Valor");
        colValor.setAlign(JLabel.RIGHT);
        colValor.setDataType(Types.NUMERIC);
        tabelaModel.addColumn(colValor);

        // One width per column. Adding a column without adding a width here would run past the end
        // of this array.
        int[] larguras = {65, 700, 150, 120};
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }
        fichaField.setFont(new Font("Dialog", Font.PLAIN, 11));
        fichaCombo.setFont(fichaField.getFont());
        tipoCombo.setFont(fichaField.getFont());
        valorField.setFont(fichaField.getFont());

        // Each column gets its own editor component. Stopping an edit on columns 0 and 1 triggers
        // the listeners in registrarListeners, which keep the ficha number and its label in step.
        tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(fichaField));
        tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(fichaCombo));
        tabela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(tipoCombo));
        tabela.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(valorField));

        fichaField.setIntegerOnly(true);
        fichaCombo.setFont(new Font("Dialog", Font.PLAIN, 11));
        tipoCombo.setFont(new Font("Dialog", Font.PLAIN, 11));
        registrarListeners();
    }

    /**
     * Wires the table's key and mouse events and the cell-editor listeners. Any key release or
     * click refreshes the totals for the ficha of the selected row, so the fields under the table
     * follow the cursor.
     */
    private void registrarListeners() {
        tabela.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent event) {
                atualizarTotais(Util.extrairStr(tabelaModel.getValueAt(tabela.getSelectedRow(), 0)));
            }
        });

        tabela.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                int ficha = getFichaSelecionada();
                atualizarTotais(ficha + "");
            }
        });

        final DefaultCellEditor editorFicha = (DefaultCellEditor) tabela.getColumnModel().getColumn(0).getCellEditor();
        // After a ficha number is typed in column 0, fichaCombo is moved to the matching item and
        // that item's string form is written into column 1. If nothing matches, an empty string is
        // written, so column 1 never holds null.
        editorFicha.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent event) {
                Util.selecionarItemCombo(editorFicha.getCellEditorValue().toString(), fichaCombo);
                String s = "";
                if (fichaCombo.getSelectedItem() != null) {
                    s = fichaCombo.getSelectedItem().toString();
                    if (s == null) {
                        s = "";
                    }
                }
                tabelaModel.getRow(linhaSelecionada).getCell(1).setData(s);
                tabelaModel.fireTableCellUpdated(linhaSelecionada, 1);
            }

            @Override
            public void editingCanceled(ChangeEvent event) {
            }
        });

        DefaultCellEditor editorDespesa = (DefaultCellEditor) tabela.getColumnModel().getColumn(1).getCellEditor();
        // After a choice in the despesa combo during insert or change, the item's id is written
        // back to column 0. With no item selected, column 0 is cleared to null. In browsing mode
        // the row is not touched.
        editorDespesa.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent event) {
                if (modo != ModoEdicao.NAVEGACAO) {
                    if (fichaCombo.getSelectedItem() == null) {
                        tabelaModel.getRow(linhaSelecionada).setCellData(0, null);
                    } else {
                        CampoValor selectedItem = (CampoValor) fichaCombo.getSelectedItem();
                        tabelaModel.getRow(linhaSelecionada).setCellData(0, selectedItem.getId());
                        tabelaModel.fireTableCellUpdated(linhaSelecionada, 0);
                    }
                }
            }

            @Override
            public void editingCanceled(ChangeEvent event) {
            }
        });

        DefaultCellEditor editorTipo = (DefaultCellEditor) tabela.getColumnModel().getColumn(2).getCellEditor();
        // The tipo editor has no side effects; salvar reads the chosen type straight from
        // tipoCombo.
        editorTipo.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent event) {
            }

            @Override
            public void editingCanceled(ChangeEvent event) {
            }
        });
    }

    /**
     * Detaches the panel first, then hands control back either to the main form's default body or
     * to the callback, whichever was supplied.
     */
    private void fechar() {
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        } else if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Fills fichaCombo with every ficha of the órgão and exercício, ordered by number. The label
     * is "unidade despesa - projeto" and the id is the ficha number.
     */
    @SuppressWarnings("unchecked")

    private void carregarFichas() {
        final String sql = "SELECT F.ID_FICHA, F.ID_UNIDADE, D.NOME, P.NOME FROM CONTABIL_FICHA_DESPESA F INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = F.ID_PROJETO AND P.ID_EXERCICIO = F.ID_EXERCICIO AND P.ID_ORGAO = F.ID_ORGAO\n"
                + "WHERE F.ID_ORGAO = " + Util.quotarStr(orgao) + " AND F.ID_EXERCICIO = " + exercicio + " ORDER BY F.ID_FICHA";
        java.util.List linhas = new ArrayList();
        acesso.getMatrizPura(sql, linhas);
        // The whole loop is inside the try, so an exception on one row is printed and any later
        // fichas are not added.
        try {
            for (int i = 0; i < linhas.size(); i++) {
                Object[] linha = (Object[]) linhas.get(i);
                String texto = Util.extrairStr(linha[1]) + " " + linha[2].toString() + " - " + Util.extrairStr(linha[3]);
                String id = linha[0].toString();
                fichaCombo.addItem(new CampoValor(texto, id));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter despesa. " + e);
        }
    }

    /**
     * Ids R, A and E are what salvar stores in ESPECIE. Only E (anulação) requires a negative
     * value.
     */
    private void carregarTipos() {
        tipoCombo.addItem(new CampoValor("REALOCAÇÃO", "R"));
        tipoCombo.addItem(new CampoValor("ADICIONAL", "A"));
        tipoCombo.addItem(new CampoValor("ANULAÇÃO", "E"));
    }

    /**
     * The blank item with id "0" comes first so that index equals month number. salvar rejects
     * index 0 and so refuses to save without a month.
     */
    private void carregarMeses() {
        mesCombo.addItem(new CampoValor("", "0"));
        mesCombo.addItem(new CampoValor("JANEIRO", "1"));
        mesCombo.addItem(new CampoValor("FEVEREIRO", "2"));
        mesCombo.addItem(new CampoValor("MARÇO", "3"));
        mesCombo.addItem(new CampoValor("ABRIL", "4"));
        mesCombo.addItem(new CampoValor("MAIO", "5"));
        mesCombo.addItem(new CampoValor("JUNHO", "6"));
        mesCombo.addItem(new CampoValor("JULHO", "7"));
        mesCombo.addItem(new CampoValor("AGOSTO", "8"));
        mesCombo.addItem(new CampoValor("SETEMBRO", "9"));
        mesCombo.addItem(new CampoValor("OUTUBRO", "10"));
        mesCombo.addItem(new CampoValor("NOVEMBRO", "11"));
        mesCombo.addItem(new CampoValor("DEZEMBRO", "12"));
    }

    /**
     * An empty ficha string clears both fields. Otherwise it shows the ficha's dotação and the sum
     * of all its forecasts for the exercício across every month, without a month filter. Non-'E'
     * rows (including 'I' rows hidden from the grid) and 'E' rows are summed apart and added.
     * Because anulações are saved negative, they reduce the total: 5.000,00 plus -1.200,00 gives
     * 3.800,00. A non-numeric ficha makes Integer.parseInt throw.
     */
    private void atualizarTotais(String ficha) {
        if (ficha.length() == 0) {
            dotacaoField.setText("");
            totalField.setText("");
            return;
        }
        double dotacao = Funcao.getDotacao(acesso, orgao, exercicio, Integer.parseInt(ficha));
        dotacaoField.setText(Util.parseSqlToBrFloat(dotacao));

        String sqlNormal = "SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_DESPESA WHERE ID_FICHA = " + ficha + " AND ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio + " AND ESPECIE <> 'E'";
        double previsaoNormal = Util.extrairDouble(((Object[]) acesso.getVector(sqlNormal).get(0))[0]);
        String sqlEstorno = "SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_DESPESA WHERE ID_FICHA = " + ficha + " AND ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio + " AND ESPECIE = 'E'";
        double previsaoEstorno = Util.extrairDouble(((Object[]) acesso.getVector(sqlEstorno).get(0))[0]);
        double total = previsaoNormal + previsaoEstorno;
        double saldo = dotacao - total;
        totalField.setText(Util.parseSqlToBrFloat(total));
    }

    /**
     * Ends any cell edit without committing it, so the editor's value does not land in the row
     * being reset.
     */
    private void cancelarEdicao() {
        tabela.editCellAt(-1, -1);

        // Outside ALTERACAO the row at linhaSelecionada is the unsaved one added by inserir, so it
        // is simply removed. chavesLinhas needs no change because a key is only added on a
        // successful save.
        if (modo != ModoEdicao.ALTERACAO) {
            tabelaModel.removeRow(linhaSelecionada);

        } else {
            // Change abandoned: every cell is copied back from the snapshot taken by alterar, and
            // the row returns to read-only with its default colour.
            Row row = tabelaModel.getRow(linhaSelecionada);
            for (int i = 0; i < linhaOriginal.getCellCount(); i++) {
                row.setCellData(i, linhaOriginal.getCell(i).getData());
            }
            tabelaModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            tabelaModel.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        }
        aplicarModo(ModoEdicao.NAVEGACAO);
    }

    private void inicializarCombos() {
        carregarTipos();
        carregarMeses();
    }

    /**
     * Commits the open cell edit so the typed value reaches the model before validation. When
     * nothing is being edited, getCellEditor returns null and the resulting exception is
     * swallowed.
     */
    private void salvar() {
        try {
            tabela.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        // The checks run in order: month, type, ficha, then a valid Brazilian number in column 3.
        // The first failure shows a message and leaves the row in edit mode.
        if (mesCombo.getSelectedIndex() <= 0) {
            JOptionPane.showMessageDialog(this, "Selecione um Mês.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (tipoCombo.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Tipo de Previsão.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (fichaCombo.getSelectedItem() == null) {
            Util.mensagemAlerta("Selecione uma ficha!");
            return;
        }
        if (!Util.isBrFloat(tabelaModel.getValueAt(linhaSelecionada, 3))) {
            Util.mensagemAlerta("Digite um valor válido!");
            return;
        }

        String id = ((CampoValor) tipoCombo.getSelectedItem()).getId();
        double valor = Util.parseBrStrToDouble(tabelaModel.getValueAt(linhaSelecionada, 3).toString());

        // Anulações must be negative, so -500 passes and 500 or 0 is rejected. atualizarTotais
        // relies on this sign when adding anulações to the total.
        if (id.equals("E") && valor >= 0) {
            Util.mensagemAlerta("O valor deve ser menor que zero para anulação!");
            return;
        }

        // '0' indica que nao ha contabilizacao a processar
        char letraOperacao = '0';
        String sql = null;
        String idFicha = ((CampoValor) fichaCombo.getSelectedItem()).getId();

        // Writes the parsed value back in Brazilian format, so the row shows the normalised number
        // after saving.
        tabelaModel.setValueAt(Util.parseSqlToBrFloat(valor), linhaSelecionada, 3);
        validarSaldo();

        LanctoEscriturar escriturar = new LanctoEscriturar();
        // The entry is dated the first day of the selected month. For example, mes 3 gives
        // "01/03/" followed by the exercício.
        escriturar.data = "01/" + Util.formatarDecimal("00", mes) + "/" + exercicio;
        escriturar.tipo_evento = "FOD";
        escriturar.valor = valor;

        if (modo == ModoEdicao.INSERCAO) {
            // A new ID_PREVISAO is generated among rows of type FOD. The SQL is built by
            // concatenation, and valor is printed with Java's decimal point, so -500 becomes
            // "-500.0" in the statement.
            int gerarChave = acesso.gerarChave("CONTABIL_PREVISAO_DESPESA", "ID_PREVISAO", "TIPO_PREVISAO = 'FOD'");
            sql = "INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) VALUES ("
                    + gerarChave + ", " + Util.quotarStr("FOD") + ", "
                    + Util.quotarStr(id) + ", " + exercicio + ", " + Util.quotarStr(orgao) + ", "
                    + idFicha + ", " + String.valueOf(mes) + ", " + valor + ")";
            System.out.println("SQL para inserir previsao: " + sql);
            String[] ss = new String[chavesPrevisao.length];
            ss[0] = gerarChave + "";
            ss[1] = "'FOD'";
            // The new key pair is inserted at the row's index, so keys after it shift just as the
            // rows shifted when inserir placed the row.
            chavesLinhas.add(linhaSelecionada, ss);

            escriturar.id_lancto = gerarChave;
            letraOperacao = 'I';

        } else if (modo == ModoEdicao.ALTERACAO) {
            // A change reuses the row's stored key pair both for the WHERE clause and as the entry
            // id. Month, espécie, ficha and value are all overwritten from the current combo and
            // cell values.
            String[] ss = chavesLinhas.get(linhaSelecionada);
            String where = " WHERE TIPO_PREVISAO = " + ss[1] + " AND ID_PREVISAO = " + ss[0];
            escriturar.id_lancto = Integer.parseInt(ss[0]);
            sql = "UPDATE CONTABIL_PREVISAO_DESPESA SET MES = " + String.valueOf(mes) + ", ESPECIE = " + Util.quotarStr(id) + ", ID_FICHA = " + idFicha + ", VALOR = " + valor + where;
            chavesLinhas.set(linhaSelecionada, ss);

            System.out.println("SQL para alterar previsao: " + sql);
            letraOperacao = 'A';
        }
        // On a failed statement, the key pair just added for an insert is taken out again so
        // chavesLinhas stays aligned. The row stays editable so the user can retry or cancel.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar previsão.", acesso.getUltimaMensagem());
            if (modo == ModoEdicao.INSERCAO) {
                chavesLinhas.remove(linhaSelecionada);
            }
            return;
        }

        // The SQL has already been executed when the accounting call runs. If that call throws,
        // the error is shown but the saved row stays in the database and the panel carries on to
        // browsing mode.
        if (letraOperacao != '0') {
            try {
                Contabilizacao.processarFixacaoDespesa(acesso, escriturar, id.charAt(0), 0.0, letraOperacao, exercicio, orgao);
            } catch (RuntimeException e) {
                e.printStackTrace();
                Util.erro("Falha ao contabilizar previsão.", e.toString());
            }
        }

        // Refreshes the totals for the saved ficha, locks the row with its default colour, and
        // returns to browsing.
        atualizarTotais(idFicha);
        Row row = tabelaModel.getRow(linhaSelecionada);
        row.setRowEditable(false);
        row.setRowForeground(null);
        tabelaModel.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        aplicarModo(ModoEdicao.NAVEGACAO);
    }

    /**
     * Refuses to insert when the month is closed. Any pending edit is cancelled before the
     * selection is read, because removing an unsaved row can shift the indices.
     */
    private void inserir() {
        if (Funcao.mesEncerradoContabil(acesso, orgao, exercicio, mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }
        if (modo != ModoEdicao.NAVEGACAO) {
            cancelarEdicao();
        }
        linhaSelecionada = tabela.getSelectedRow();

        Row row;

        // With no selection the blank row is appended. Otherwise it is inserted at the selected
        // index, pushing later rows down. No key is added to chavesLinhas until salvar succeeds.
        if (linhaSelecionada == -1) {
            linhaSelecionada = tabelaModel.getRowCount();
            row = tabelaModel.addRow();
        } else {
            row = tabelaModel.addRow(linhaSelecionada);
        }
        tabelaModel.fireTableRowsInserted(linhaSelecionada, linhaSelecionada);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);

        tabela.setRowSelectionInterval(linhaSelecionada, linhaSelecionada);
        tabela.setEditingRow(linhaSelecionada);

        aplicarModo(ModoEdicao.INSERCAO);
        tipoCombo.requestFocus();
        tabela.requestFocus();
    }

    /**
     * Refuses to change rows when the month is closed. The row's cells are copied into
     * linhaOriginal before anything is edited, so cancelarEdicao can restore them.
     */
    private void alterar() {
        if (Funcao.mesEncerradoContabil(acesso, orgao, exercicio, mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }

        if (tabela.getSelectedRow() != -1) {
            linhaSelecionada = tabela.getSelectedRow();
            Row row = tabelaModel.getRow(linhaSelecionada);
            linhaOriginal = new Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaOriginal.setCellData(i, row.getCell(i).getData());
            }

            String[] ss = chavesLinhas.get(linhaSelecionada);
            // Points fichaCombo and tipoCombo at the row's ficha number and type label, and loads
            // the value field. salvar reads ficha and type from these combos, not from the table
            // cells.
            Util.selecionarItemCombo(tabelaModel.getValueAt(linhaSelecionada, 0).toString(), fichaCombo);
            Util.buscarItemCombo(tabelaModel.getValueAt(linhaSelecionada, 2).toString(), tipoCombo);

            valorField.setText(tabelaModel.getValueAt(linhaSelecionada, 3).toString());
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            tabela.setEditingRow(linhaSelecionada);
            aplicarModo(ModoEdicao.ALTERACAO);
            tabela.requestFocus();

        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Refuses deletion when the month is closed, then asks for confirmation. "Sim" is option 0,
     * which equals OK_OPTION. The selection is only checked after the user confirms.
     */
    private void excluir() {
        if (Funcao.mesEncerradoContabil(acesso, orgao, exercicio, mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }

        String[] ss = {"Sim", "Não"};
        int op = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
                "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, ss, ss[0]);
        if (op == JOptionPane.OK_OPTION) {
            linhaSelecionada = tabela.getSelectedRow();
            if (linhaSelecionada == -1) {
                JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return;
            }
            String[] ss1 = chavesLinhas.get(linhaSelecionada);

            // The value, month and espécie come from the database row, not the table, so the
            // reversing entry uses the stored figures. The entry is dated the first day of that
            // row's own month.
            String sql = "SELECT VALOR, MES, ID_FICHA, ESPECIE FROM CONTABIL_PREVISAO_DESPESA WHERE ID_PREVISAO = " + ss1[0] + " AND TIPO_PREVISAO = " + ss1[1];
            java.util.List linhas = new ArrayList();
            acesso.getMatrizPura(sql, linhas);

            Object[] os = (Object[]) linhas.get(0);
            double valorLinha = Util.extrairDouble(os[0]);
            int mesLinha = Util.extrairInteiro(os[1]);
            char especie = Util.extrairStr(os[3]).charAt(0);
            LanctoEscriturar escriturar = new LanctoEscriturar();
            escriturar.data = "01/" + Util.formatarDecimal("00", mesLinha) + "/" + exercicio;
            escriturar.tipo_evento = "FOD";
            escriturar.id_lancto = Integer.parseInt(ss1[0]);
            escriturar.valor = valorLinha;

            String sqlExcluir = "DELETE FROM CONTABIL_PREVISAO_DESPESA WHERE ID_PREVISAO = " + ss1[0] + " AND TIPO_PREVISAO = " + ss1[1];
            System.out.println("SQL para remover previsao: " + sqlExcluir);
            // Only after the DELETE succeeds are the accounting entry run with operation 'E' and
            // the key removed. The key is removed before the row so both lists shrink at the same
            // index.
            if (acesso.executarSQL(sqlExcluir)) {
                Contabilizacao.processarFixacaoDespesa(acesso, escriturar, especie, 0.0, 'E', exercicio, orgao);
                chavesLinhas.remove(linhaSelecionada);
                if (linhaSelecionada < tabela.getRowCount() && linhaSelecionada >= 0) {
                    tabela.setRowSelectionInterval(linhaSelecionada, linhaSelecionada);
                }
                tabela.editCellAt(-1, -1);
                tabelaModel.removeRow(linhaSelecionada);
            } else {
                Util.erro("Falha ao remover previsao.", acesso.getUltimaMensagem());
            }
        }
    }

    /**
     * Shows a warning and returns true when the month is closed for accounting. aoMudarMes uses
     * the result to toggle the edit buttons.
     */
    private boolean verificarMesEncerrado(int mesVerificado) {
        if (Funcao.mesEncerradoContabil(acesso, orgao, exercicio, mesVerificado)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the panel: title bar at the top, the month selector with the table and totals in
        // the centre, and the button bar at the bottom.
        painelTitulo = new JPanel();
        lblTitulo = new JLabel();
        separadorTitulo = new JSeparator();
        painelCentro = new JPanel();
        mesCombo = new JComboBox();
        scrollTabela = new JScrollPane();
        tabela = new JTable();
        lblMes = new JLabel();
        painelTotais = new JPanel();
        lblTotalPrevisao = new JLabel();
        lblDotacao = new JLabel();
        dotacaoField = new EddyNumericField();
        totalField = new EddyNumericField();
        painelBotoes = new JPanel();
        separadorBotoes = new JSeparator();
        btnFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvar = new JButton();
        btnExcluir = new JButton();
        btnAlterar = new JButton();
        btnInserir = new JButton();

        setLayout(new BorderLayout());

        painelTitulo.setBackground(new Color(255, 255, 255));
        painelTitulo.setPreferredSize(new Dimension(100, 23));

        lblTitulo.setFont(new Font("Dialog", 1, 11));
        lblTitulo.setForeground(new Color(0, 153, 204));
        lblTitulo.setText("Fixação Orçamentaria da Despesa");

        separadorTitulo.setBackground(new Color(238, 238, 238));
        separadorTitulo.setForeground(new Color(0, 102, 0));

        GroupLayout layoutTitulo = new GroupLayout(painelTitulo);
        painelTitulo.setLayout(layoutTitulo);
        layoutTitulo.setHorizontalGroup(layoutTitulo.createParallelGroup(GroupLayout.LEADING).add(separadorTitulo, GroupLayout.DEFAULT_SIZE, 714, Short.MAX_VALUE).add(layoutTitulo.createSequentialGroup().addContainerGap().add(lblTitulo).addContainerGap(514, Short.MAX_VALUE)));
        layoutTitulo.setVerticalGroup(layoutTitulo.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layoutTitulo.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(separadorTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(painelTitulo, BorderLayout.NORTH);

        painelCentro.setBackground(new Color(255, 255, 255));

        mesCombo.setFont(new Font("Dialog", 1, 11));
        mesCombo.setForeground(new Color(255, 0, 0));
        mesCombo.setName("ID_PORTARIA");
        // Picking a month calls aoMudarMes, which ignores events fired before construction
        // finishes.
        mesCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoMudarMes(evt);
            }
        });

        tabela.setFont(new Font("Dialog", 0, 11));
        // inicializarTabela casts this model back to EddyTableModel and adds the four columns to
        // it.
        tabela.setModel(new EddyTableModel());
        scrollTabela.setViewportView(tabela);

        lblMes.setFont(new Font("Dialog", 1, 11));
        lblMes.setText("Mês:");

        painelTotais.setBackground(new Color(255, 255, 255));

        lblTotalPrevisao.setFont(new Font("Dialog", 1, 11));
        lblTotalPrevisao.setText("- Total Previsão:");

        lblDotacao.setFont(new Font("Dialog", 1, 11));
        lblDotacao.setText("- Dotação:");

        // Display-only: atualizarTotais is the only code that writes to dotacaoField and
        // totalField.
        dotacaoField.setBackground(new Color(238, 236, 236));
        dotacaoField.setBorder(null);
        dotacaoField.setEditable(false);
        dotacaoField.setFocusable(false);
        dotacaoField.setFont(new Font("Dialog", 1, 11));
        dotacaoField.setName("");

        totalField.setBackground(new Color(238, 236, 236));
        totalField.setBorder(null);
        totalField.setEditable(false);
        totalField.setForeground(new Color(0, 0, 255));
        totalField.setFocusable(false);
        totalField.setFont(new Font("Dialog", 1, 11));
        totalField.setName("");

        GroupLayout layoutTotais = new GroupLayout(painelTotais);
        painelTotais.setLayout(layoutTotais);
        layoutTotais.setHorizontalGroup(layoutTotais.createParallelGroup(GroupLayout.LEADING).add(layoutTotais.createSequentialGroup().add(lblDotacao).addPreferredGap(LayoutStyle.RELATED).add(dotacaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(314, 314, 314).add(lblTotalPrevisao).addPreferredGap(LayoutStyle.RELATED).add(totalField, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)));
        layoutTotais.setVerticalGroup(layoutTotais.createParallelGroup(GroupLayout.LEADING).add(layoutTotais.createSequentialGroup().add(layoutTotais.createParallelGroup(GroupLayout.BASELINE).add(lblTotalPrevisao).add(dotacaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lblDotacao).add(totalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        GroupLayout layoutCentro = new GroupLayout(painelCentro);
        painelCentro.setLayout(layoutCentro);
        layoutCentro.setHorizontalGroup(layoutCentro.createParallelGroup(GroupLayout.LEADING).add(layoutCentro.createSequentialGroup().addContainerGap().add(layoutCentro.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, scrollTabela, GroupLayout.DEFAULT_SIZE, 690, Short.MAX_VALUE).add(GroupLayout.TRAILING, painelTotais, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(layoutCentro.createSequentialGroup().addPreferredGap(LayoutStyle.RELATED).add(lblMes).addPreferredGap(LayoutStyle.RELATED).add(mesCombo, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        layoutCentro.setVerticalGroup(layoutCentro.createParallelGroup(GroupLayout.LEADING).add(layoutCentro.createSequentialGroup().addContainerGap().add(layoutCentro.createParallelGroup(GroupLayout.BASELINE).add(mesCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lblMes)).addPreferredGap(LayoutStyle.RELATED).add(scrollTabela, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(painelTotais, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));

        add(painelCentro, BorderLayout.CENTER);

        painelBotoes.setBackground(new Color(255, 255, 255));

        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(0, 102, 0));

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 12));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoFechar(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('m');
        btnCancelar.setText("F8 - Cancelar");
        // Cancelar and Salvar start disabled, matching the buttons NAVEGACAO leaves on.
        btnCancelar.setEnabled(false);
        btnCancelar.setMaximumSize(new Dimension(90, 25));
        btnCancelar.setMinimumSize(new Dimension(90, 25));
        btnCancelar.setPreferredSize(new Dimension(110, 25));
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoCancelar(evt);
            }
        });

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 12));
        btnSalvar.setMnemonic('m');
        btnSalvar.setText("F7 - Salvar");
        btnSalvar.setEnabled(false);
        btnSalvar.setMaximumSize(new Dimension(90, 25));
        btnSalvar.setMinimumSize(new Dimension(90, 25));
        btnSalvar.setPreferredSize(new Dimension(110, 25));
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoSalvar(evt);
            }
        });

        btnExcluir.setBackground(new Color(204, 204, 204));
        btnExcluir.setFont(new Font("Dialog", 0, 12));
        btnExcluir.setMnemonic('E');
        btnExcluir.setText("F5 - Excluir");
        btnExcluir.setMaximumSize(new Dimension(90, 25));
        btnExcluir.setMinimumSize(new Dimension(90, 25));
        btnExcluir.setPreferredSize(new Dimension(110, 25));
        btnExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoExcluir(evt);
            }
        });

        btnAlterar.setBackground(new Color(204, 204, 204));
        btnAlterar.setFont(new Font("Dialog", 0, 12));
        btnAlterar.setMnemonic('A');
        btnAlterar.setText("F4 - Alterar");
        btnAlterar.setMaximumSize(new Dimension(90, 25));
        btnAlterar.setMinimumSize(new Dimension(90, 25));
        btnAlterar.setPreferredSize(new Dimension(110, 25));
        btnAlterar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoAlterar(evt);
            }
        });

        btnInserir.setBackground(new Color(204, 204, 204));
        btnInserir.setFont(new Font("Dialog", 0, 12));
        btnInserir.setMnemonic('I');
        btnInserir.setText("F3 - Inserir");
        btnInserir.setMaximumSize(new Dimension(90, 25));
        btnInserir.setMinimumSize(new Dimension(90, 25));
        btnInserir.setPreferredSize(new Dimension(110, 25));
        btnInserir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoInserir(evt);
            }
        });

        GroupLayout layoutBotoes = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layoutBotoes);
        // Buttons run left to right as Inserir, Alterar, Excluir, Salvar and Cancelar, with Fechar
        // pushed to the right edge by a flexible gap.
        layoutBotoes.setHorizontalGroup(layoutBotoes.createParallelGroup(GroupLayout.LEADING).add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 714, Short.MAX_VALUE).add(layoutBotoes.createSequentialGroup().addContainerGap().add(btnInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnExcluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        layoutBotoes.setVerticalGroup(layoutBotoes.createParallelGroup(GroupLayout.LEADING).add(layoutBotoes.createSequentialGroup().add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layoutBotoes.createParallelGroup(GroupLayout.BASELINE).add(btnInserir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnExcluir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(painelBotoes, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reloads the grid for the new month. A pending insert or change is cancelled first, because
     * the reload replaces both the rows and chavesLinhas. Afterwards the totals are refreshed and
     * the edit buttons are turned off when the new month is closed.
     */
    private void aoMudarMes(ActionEvent evt) {//GEN-FIRST:event_aoMudarMes
        if (inicializado && mesCombo.getSelectedItem() != null) {
            mes = Util.extrairInteiro(((CampoValor) mesCombo.getSelectedItem()).getId());
            // When this runs during an insert, cancelarEdicao removes the unsaved row; during a
            // change it restores the row before the whole grid is replaced.
            if (this.modo != ModoEdicao.NAVEGACAO) {
                cancelarEdicao();
            }
            carregarPrevisoes();
            atualizarTotais(fichaCombo.getSelectedItem() != null ? ((CampoValor) fichaCombo.getSelectedItem()).getId() : "");

            // Blank month 0 is checked like any other month.
            if (verificarMesEncerrado(mes)) {
                btnInserir.setEnabled(false);
                btnAlterar.setEnabled(false);
                btnExcluir.setEnabled(false);
            } else {
                btnInserir.setEnabled(true);
                btnAlterar.setEnabled(true);
                btnExcluir.setEnabled(true);
            }
        }
    }//GEN-LAST:event_aoMudarMes

    /**
     * Button handlers call the same methods as the F-keys. Swing does not fire a disabled button,
     * which gives the same gating the F-key checks provide.
     */
    private void aoInserir(ActionEvent evt) {//GEN-FIRST:event_aoInserir
        inserir();
    }//GEN-LAST:event_aoInserir

    private void aoAlterar(ActionEvent evt) {//GEN-FIRST:event_aoAlterar
        alterar();
    }//GEN-LAST:event_aoAlterar

    private void aoExcluir(ActionEvent evt) {//GEN-FIRST:event_aoExcluir
        excluir();
    }//GEN-LAST:event_aoExcluir

    private void aoSalvar(ActionEvent evt) {//GEN-FIRST:event_aoSalvar
        salvar();
    }//GEN-LAST:event_aoSalvar

    private void aoCancelar(ActionEvent evt) {//GEN-FIRST:event_aoCancelar
        cancelarEdicao();
    }//GEN-LAST:event_aoCancelar

    private void aoFechar(ActionEvent evt) {//GEN-FIRST:event_aoFechar
        fechar();
    }//GEN-LAST:event_aoFechar

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnAlterar;
    private JButton btnCancelar;
    private JButton btnExcluir;
    private JButton btnFechar;
    private JButton btnInserir;
    private JButton btnSalvar;
    /**
     * Read-only fields filled by atualizarTotais.
     */
    private EddyNumericField dotacaoField;
    private JLabel lblDotacao;
    private JLabel lblMes;
    private JLabel lblTitulo;
    private JLabel lblTotalPrevisao;
    /**
     * Holds the items from carregarMeses, with the blank item at index 0.
     */
    private JComboBox mesCombo;
    private JPanel painelBotoes;
    private JPanel painelCentro;
    private JPanel painelTitulo;
    private JPanel painelTotais;
    private JScrollPane scrollTabela;
    private JSeparator separadorBotoes;
    private JSeparator separadorTitulo;
    /**
     * Its model's row order must stay aligned with chavesLinhas.
     */
    private JTable tabela;
    private EddyNumericField totalField;
    // End of variables declaration//GEN-END:variables

    enum ModoEdicao {

        /**
         * NAVEGACAO is browsing. INSERCAO means an unsaved new row sits at linhaSelecionada.
         * ALTERACAO means an existing row at linhaSelecionada is being edited, with its original
         * cells kept in linhaOriginal.
         */
        INSERCAO, ALTERACAO, NAVEGACAO
    }
}
