/*
 * Swing panel that edits the monthly quota rows in CONTABIL_COTA for one expense ficha of a fixed
 * órgão and exercise, split by sub-element. The user picks a ficha in despesaCombo and a month in
 * mesCombo, and each change reloads the sub-element list, the orçada and previsão figures, the
 * quota grid and the footer totals, using SQL text run through Acesso. Insert, alter and delete
 * move the panel between the three ModoOperacao states, which decide which buttons and function
 * keys are active, and salvar writes one row per call. The grid rows and the chavesCotas vector
 * share indices, so any row added to or removed from one must be matched in the other. Closing
 * detaches the panel and then runs the callback.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.DlgImprimirCota;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;

/**
 * Cadastrar o detalhamento das cotas mensais por subelemento
 */
public class CotaMensalSubelemento extends HotkeyPanel {

    /**
     * Column 0 (despesa id and name joined by a space) and column 1 (value) fill the two grid
     * columns in that order. ID_COTA is selected so it can be read as the row key named in
     * chaveColunas. carregarCotas appends the WHERE clause, whose column names are not qualified.
     */
    private String sqlBaseCotas = "SELECT D.ID_DESPESA||' '||D.NOME, C.VALOR, C.ID_COTA, C.ID_FICHA, C.ID_ORGAO, C.ID_EXERCICIO FROM CONTABIL_COTA C\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = C.ID_REGDESPESA";

    /**
     * Only one key column, so every key array stored in chavesCotas has length 1 and salvar,
     * excluir and alterar read index 0.
     */
    private String[] chaveColunas = new String[]{
        "ID_COTA",};
    /**
     * Grid model with one row per quota shown. Its row indices are the same as the indices in
     * chavesCotas.
     */
    private EddyTableModel tableModel;
    /**
     * Built in configurarTabela and placed in scrollTabela in place of tabelaSecundaria.
     */
    private JTable table;
    /**
     * One String[] key per saved grid row, at the same index as its row. carregarCotas replaces
     * it, salvar inserts into it, and excluir removes from it.
     */
    private Vector chavesCotas = new Vector();
    /**
     * Used both as the column 0 cell editor and as the source of ID_REGDESPESA in salvar and
     * incluirAutomatico. carregarSubelementos refills it whenever the ficha changes.
     */
    private final JComboBox subelementoCombo = new JComboBox();
    /**
     * Column 1 cell editor. alterar preloads it with the current value of the row.
     */
    private final EddyNumericField valorField = new EddyNumericField();
    /**
     * Model index of the row being inserted, altered or deleted, or -1 before any of these. salvar
     * and cancelarEdicao act on this index, not on the current table selection.
     */
    private int linhaSelecionada = -1;
    /**
     * Current ModoOperacao. It is set only through definirModo, first to NAVEGACAO by
     * configurarTabela.
     */
    private ModoOperacao modo;
    /**
     * Cell data copied by alterar so that cancelarEdicao can put the row back as it was.
     */
    private EddyTableModel.Row linhaBackup;
    /**
     * Month number from 1 to 12, used by carregarCotas for the previsão query. The two combo
     * handlers set it from the selected index plus one before reloading.
     */
    private int mes;
    private Acesso acesso;
    private Callback callback;
    /**
     * When true, NAVEGACAO mode keeps Inserir, Alterar and Excluir disabled, and through them the
     * matching function keys.
     */
    private boolean readOnly = false;
    /**
     * Stays false while the constructor fills the combos. Adding the first item to a JComboBox
     * selects it and fires its ActionListener, so the handlers must ignore those events.
     */
    private boolean inicializado = false;
    private String orgao;
    private int exercicio;
    /**
     * Sum of CONTABIL_PREVISAO_DESPESA for the ficha and month, kept by carregarCotas.
     * atualizarTotais compares against it, and incluirAutomatico divides it by 12.
     */
    private double valorPrevisto = 0;


    /**
     * Inicializa o formulario
     *
     * @param callback para informar ao formulario instanciador que este
     * formulario foi fechado.
     * @param acesso o acesso ao banco de dados
     */
    public CotaMensalSubelemento(Callback callback, Acesso acesso, boolean readOnly, String orgao, int exercicio) {
        // These are stored before the UI is built because carregarDespesas, carregarSubelementos
        // and atualizarTotais read acesso, orgao and exercicio.
        this.acesso = acesso;
        this.callback = callback;
        this.readOnly = readOnly;
        this.orgao = orgao;
        this.exercicio = exercicio;

        // Inicializa os componentes
        initComponents();

        // Configura a tabela
        configurarTabela();

        // Preenche o combo de meses
        preencherMeses();

        // Carregar combo de despesas
        carregarDespesas();

        // Carregar os subelementos da despesa
        carregarSubelementos(((CampoValor) despesaCombo.getSelectedItem()).getId());
        
        // This needs at least one ficha in despesaCombo. At this point valorPrevisto is still 0
        // because carregarCotas has not run yet, so the difference label shows minus the cota
        // total. The month used is the first item, JANEIRO, which the combo selected when it was
        // filled.
        atualizarTotais(Integer.parseInt(((CampoValor) despesaCombo.getSelectedItem()).getId()));

        // Evita que os eventos dos combos sejam tratados durante a inicializacao.
        inicializado = true;
    }


    /**
     * Carrega as cotas do mes para a despesa selecionada
     */
    private void carregarCotas() {
        // Limpa a tabela
        tableModel.clearRows();
        String id;
        String subelemento;

        // define o id
        if (despesaCombo.getSelectedIndex() != -1) {
            // The CampoValor id of a despesa item is its ID_FICHA, as set by carregarDespesas.
            id = ((CampoValor) despesaCombo.getSelectedItem()).getId();
        } else {
            // The literal NULL keeps the SQL below well formed. In standard SQL a comparison with
            // NULL matches no row, so the figures and the grid come back empty.
            id = "NULL";
        }

        // define o subelemento
        if (subelementoCombo.getSelectedIndex() != -1) {
            // The sub-element value is an ID_REGDESPESA. It is worked out here but not used in the
            // queries below, which cover every sub-element of the ficha.
            subelemento = ((CampoValor) subelementoCombo.getSelectedItem()).getId();
        } else {
            subelemento = "NULL";
        }

        // Atualizar valores
        String sqlOrcado = "SELECT VL_ORCADA FROM CONTABIL_FICHA_DESPESA "
                + " WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND ID_FICHA = " + id;

        // Orçada amount of the ficha. With no matching row the field is set to zero.
        Vector matrizPura = acesso.getMatrizPura(sqlOrcado);

        if (matrizPura.size() > 0) {
            orcadoField.setValue(Util.extrairDouble(((Object[]) matrizPura.get(0))[0]));
        } else {
            orcadoField.setValue(0l);
        }
        
        // Filtered by the mes field, not by mesCombo. The two agree because preencherMeses gives
        // each item the id of its index plus one.
        String sqlPrevisto = "SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_DESPESA "
                + " WHERE ID_EXERCICIO = " + exercicio + " AND MES = " + mes + " AND ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND ID_FICHA = " + id;

        // Unlike the orçada query, SUM returns one row even when nothing matches, so the branch
        // taken normally depends on the driver returning that row.
        Vector matrizPuraPrevisto = acesso.getMatrizPura(sqlPrevisto);

        if (matrizPuraPrevisto.size() > 0) {
            previsaoField.setValue(Util.extrairDouble(((Object[]) matrizPuraPrevisto.get(0))[0]));
            // Kept so that atualizarTotais and incluirAutomatico can use the forecast without
            // querying it again.
            valorPrevisto = Util.extrairDouble(((Object[]) matrizPuraPrevisto.get(0))[0]);
        } else {
            orcadoField.setValue(0l);
            valorPrevisto = 0;
        }

        // Obtem as entidades do banco de dados
        String sqlCotas = sqlBaseCotas
                + " WHERE ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_FICHA = " + id
                + " AND ID_EXERCICIO = " + exercicio
                + " AND MES = " + ((CampoValor) mesCombo.getSelectedItem()).getId() + " ORDER BY MES";

        // Carrega as entidades na tabela
        chavesCotas = new Vector();

        // Runs the query into tableModel and collects each row's ID_COTA into the new chavesCotas,
        // so the indices line up. The vector was replaced just above so that keys from the
        // previous load do not mix in.
        ModeloAbstratoBusca.preencherGrid(acesso, tableModel, sqlCotas, chaveColunas, chavesCotas);
        
        // Reformats the raw database values for display. Column 0 goes through Util.mascarar with
        // the same pattern as the sub-element combo, plus a trailing *. Column 1 becomes the text
        // that salvar later parses back with parseBrStrToDouble.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            tableModel.setValueAt(Util.mascarar("0.0.00.00.00*", Util.extrairStr(tableModel.getRow(i).getCell(0).getData())), i, 0);
            tableModel.setValueAt(Util.parseSqlToBrFloat(tableModel.getRow(i).getCell(1).getData()), i, 1);
        }
    }


    /**
     * Sets the mode and enables buttons to match. INSERCAO and ALTERACAO enable only Salvar and
     * Cancelar. NAVEGACAO enables Inserir, Alterar and Excluir unless readOnly is set. The
     * function-key handlers check these same enabled flags.
     */
    private void definirModo(final ModoOperacao modo) {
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
                btnAlterar.setEnabled(!readOnly);
                btnInserir.setEnabled(!readOnly);
                btnSalvar.setEnabled(false);
                btnExcluir.setEnabled(!readOnly);
                btnCancelar.setEnabled(false);
        }
    }


    /**
     * Configura o componente que exibe as entidades.
     */
    private void configurarTabela() {
        // Runs before any row exists, so the panel opens in navigation mode with Salvar and
        // Cancelar disabled. It needs the buttons built by initComponents.
        definirModo(ModoOperacao.NAVEGACAO);
        table = new JTable();
        table.setFont(new Font("Dialog", Font.BOLD, 11));
        // Replaces tabelaSecundaria from initComponents as the visible grid.
        scrollTabela.setViewportView(table);

        tableModel = new EddyTableModel();

        // Column 0 holds the masked sub-element text, and salvar does not read it back. The
        // ID_REGDESPESA saved comes from the subelementoCombo selection.
        EddyTableModel.Column colunaSubelemento = new EddyTableModel.Column();
        colunaSubelemento.setColumn("Sub-Elemento");
        colunaSubelemento.setAlign(SwingConstants.LEFT);
        colunaSubelemento.setDataType(Types.VARCHAR);
        tableModel.addColumn(colunaSubelemento);

        EddyTableModel.Column colunaValor = new EddyTableModel.Column();
        colunaValor.setColumn("Valor");
        colunaValor.setAlign(SwingConstants.RIGHT);
        // Column 1 holds the value. salvar requires it to parse to more than zero.
        colunaValor.setDataType(Types.NUMERIC);
        tableModel.addColumn(colunaValor);

        table.setModel(tableModel);

        // Ajusta a largura das colunas
        int[] larguras = {600, 150};
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            // Configura o cell renderer
            table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            table.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }

        // Editores de celula customizado
        table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(subelementoCombo));
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(valorField));

        // Listeners
        adicionarListenersEditor();
    }


    /**
     * Adiciona os listeners dos editores de celula
     */
    private void adicionarListenersEditor() {
        ((DefaultCellEditor) table.getColumnModel().getColumn(0).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent ce) {
            }


            @Override
            public void editingCanceled(ChangeEvent ce) {
            }
        });

        ((DefaultCellEditor) table.getColumnModel().getColumn(1).getCellEditor()).addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent ce) {
            }


            @Override
            public void editingCanceled(ChangeEvent ce) {
            }
        });
    }


    /**
     * Detaches the panel from its container before the callback runs, so the caller sees it
     * already removed. A null callback is skipped.
     */
    private void fechar() {
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }


    /**
     * Preenche o combo das despesas
     */
    private void carregarDespesas() {
        // Lists every ficha of the órgão and exercise, with its despesa and projeto, ordered by
        // ID_FICHA. The projeto join also matches órgão and exercise.
        String sqlFichas = "SELECT F.ID_FICHA, F.ID_UNIDADE, D.NOME, P.NOME FROM CONTABIL_FICHA_DESPESA F INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = F.ID_PROJETO AND P.ID_ORGAO = F.ID_ORGAO AND P.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "WHERE F.ID_ORGAO = " + Util.quotarStr(orgao) + " AND F.ID_EXERCICIO = " + exercicio
                + " ORDER BY F.ID_FICHA";

        Vector matrizPura = acesso.getMatrizPura(sqlFichas);
        Object[] objetos;
        String descricao;
        String codigo;

        // Any exception while building the items is only printed and ends the loop, so the combo
        // keeps the items added before the failure.
        try {
            for (int i = 0; i < matrizPura.size(); i++) {
                objetos = (Object[]) matrizPura.get(i);

                // Descricao
                descricao = Util.extrairStr(objetos[0]) + " - " + Util.extrairStr(objetos[1]) + " " + objetos[2].toString()
                        + " - " + Util.extrairStr(objetos[3]);
                // ID
                codigo = objetos[0].toString();
                // Incluir na lista de elementos orcamentarios
                despesaCombo.addItem(new CampoValor(descricao, codigo));
            }
        } catch (Exception ex) {
            System.out.println("Falha ao obter despesa. " + ex);
        }
    }


    /**
     * Carregar os subelementos da despesa
     *
     * @param idFicha a ficha da despesa
     */
    private void carregarSubelementos(String idFicha) {
        // An empty or null ficha id leaves the current sub-element list unchanged.
        if (idFicha == null || idFicha.length() == 0) {
            return;
        }
        // Sub-elements are the level 5 CONTABIL_DESPESA rows whose ID_PARENTE equals that of the
        // ficha's own despesa, that is, its siblings in the expense tree.
        String sqlSubelementos = "SELECT SE.ID_DESPESA, SE.NOME, SE.ID_REGDESPESA FROM CONTABIL_FICHA_DESPESA F INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA"
                + " INNER JOIN CONTABIL_DESPESA SE ON SE.ID_PARENTE = D.ID_PARENTE WHERE F.ID_FICHA = " + idFicha + " AND F.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND F.ID_EXERCICIO = " + exercicio + " AND SE.NIVEL = 5 ORDER BY SE.ID_DESPESA";

        Vector matrizPura = acesso.getMatrizPura(sqlSubelementos);

        // The combo is cleared only after the query returns, and then refilled in ID_DESPESA
        // order.
        subelementoCombo.removeAllItems();

        Object[] objetos;
        for (int i = 0; i < matrizPura.size(); i++) {
            objetos = (Object[]) matrizPura.get(i);
            // The label is the masked ID_DESPESA plus the name. The CampoValor id is
            // ID_REGDESPESA, which is the value written to CONTABIL_COTA.
            subelementoCombo.addItem(new CampoValor(Util.mascarar("0.0.00.00.00", objetos[0].toString()) + " - " + objetos[1], objetos[2].toString()));
        }
    }


    /**
     * Preenche o combo dos meses
     */
    private void preencherMeses() {
        // The order matters: aoMudarMes and aoMudarDespesa derive the month number as selected
        // index plus one, which equals these ids only while the twelve stay in this order.
        mesCombo.addItem(new CampoValor("JANEIRO", "1"));
        mesCombo.addItem(new CampoValor("FEVEREIRO", "2"));
        mesCombo.addItem(new CampoValor("MARçO", "3"));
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
     * Atualiza os valores totais
     */
    private void atualizarTotais(int idFicha) {
        // Sums every sub-element's quota for the ficha in the month chosen in mesCombo. Callers
        // pass the ficha id parsed from despesaCombo.
        String sqlSoma = "SELECT SUM(VALOR) FROM CONTABIL_COTA WHERE ID_FICHA = " + idFicha + " AND ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND ID_EXERCICIO = " + exercicio + " AND MES = " + ((CampoValor) mesCombo.getSelectedItem()).getId();
        
        Vector matrizPura = acesso.getMatrizPura(sqlSoma);        

        double totalCotas = Util.extrairDouble(((Object[]) matrizPura.get(0))[0]);
        // Positive when quotas fall short of the forecast. For example, previsto 1200.00 and
        // quotas 1000.00 give 200.00, shown with a red background. Equal sums give exactly 0 and
        // the blue confirmation text.
        double diferenca = valorPrevisto - totalCotas;

        totalField.setText(Util.parseSqlToBrFloat(totalCotas));

        if (diferenca != 0) {
            lblDiferenca.setText("Diferença entre prevista e cota mensal: " + Util.parseSqlToBrFloat(diferenca));
            lblDiferenca.setBackground(Color.red);
        } else {
            lblDiferenca.setText("Total entre prevista e cota mensal está correto");
            lblDiferenca.setBackground(Color.blue);
        }
    }


    /**
     * Inclui automaticamente as cotas dos doze meses para o subelemento selecionado
     */
    private void incluirAutomatico() {

        // A sub-element must be chosen because all twelve generated rows take its ID_REGDESPESA.
        if (subelementoCombo.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Para iniciar a inclusão automática é necessário selecionar um sub-elemento.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        int idFicha = Integer.parseInt(((CampoValor) despesaCombo.getSelectedItem()).getId());

        if (!Util.confirmado("Confirma Inclusão?")) {
            return;
        }

        // This check covers any month and any sub-element of the ficha in the exercise, so a
        // single existing quota blocks the automatic fill.
        String sqlExistentes = "SELECT ID_COTA FROM CONTABIL_COTA WHERE ID_FICHA = " + idFicha + " AND ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND ID_EXERCICIO = " + exercicio;
        
        if (acesso.getMatrizPura(sqlExistentes).size() > 0) {
            JOptionPane.showMessageDialog(this, "Não é possivel incluir pois já existem cotas mensais cadastradas.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }    
        
        // The forecast of the month currently loaded is split evenly over the twelve months. For
        // example, 1200 gives 100.0 each, while 1000 gives 83.33333333333333, written unrounded
        // into the SQL text.
        double valorMensal = (valorPrevisto / 12);

        int gerarChave;
        
        String sqlInsert = "";
        
        // Months 1 to 12 each get a new key and an INSERT. A failed insert shows an error and the
        // loop goes on with the next month.
        for (int mesNumero = 1; mesNumero <= 12; mesNumero++) {
            gerarChave = acesso.gerarChave("CONTABIL_COTA", "ID_COTA", "");

            sqlInsert = "INSERT INTO CONTABIL_COTA "
                    + "(ID_COTA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, MES, VALOR) VALUES ("
                    + gerarChave + ", " + exercicio + ", " + Util.quotarStr(orgao) + ", " + ((CampoValor) despesaCombo.getSelectedItem()).getId()
                    + ", " + ((CampoValor) subelementoCombo.getSelectedItem()).getId()
                    + ", " + String.valueOf(mesNumero) + ", " + valorMensal
                    + ")";

            // Executar SQL
            if (!acesso.executarSQL(sqlInsert)) {
                Util.erro("Falha ao salvar previsão.", acesso.getUltimaMensagem());
            }             
        }
        
        // Recarregar a tabela
        carregarCotas();
        atualizarTotais(idFicha);
    }

    
    /**
     * Meant for INSERCAO or ALTERACAO only: the button and F8 are enabled just in those modes, and
     * inserir calls it only outside NAVEGACAO.
     */
    private void cancelarEdicao() {
        // editCellAt first asks any active editor to stop, then returns false for the out-of-range
        // cell. It is used here only to end editing before the row is touched.
        table.editCellAt(-1, -1);

        if (modo != ModoOperacao.ALTERACAO) {
            // Descarta a linha inserida
            tableModel.removeRow(linhaSelecionada);
        } else {
            // Restaura a linha alterada
            EddyTableModel.Row linha = tableModel.getRow(linhaSelecionada);
            // Copies the saved cell data back one cell at a time, then clears the edit highlight
            // that alterar set.
            for (int i = 0; i < linhaBackup.getCellCount(); i++) {
                linha.setCellData(i, linhaBackup.getCell(i).getData());
            }
            tableModel.fireTableDataChanged();
            linha.setRowEditable(false);
            linha.setRowBackground(null);
            linha.setRowForeground(null);
            tableModel.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        }
        definirModo(ModoOperacao.NAVEGACAO);
    }


    private void salvar() {
        try {
            // This commits the value being typed into the model before it is read. When no cell is
            // being edited getCellEditor returns null, the exception is swallowed, and saving goes
            // on with the model as it is.
            table.getCellEditor().stopCellEditing();
        } catch (Exception ex) {
            // Não faz nada
        }

        // Validação do mês
        if (mesCombo.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um Mês.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Validação do valor
        if (Util.parseBrStrToDouble(Util.extrairStr(tableModel.getValueAt(linhaSelecionada, 1))) <= 0) {
            JOptionPane.showMessageDialog(this, "Informe o valor da cota para o mês!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        String sql = null;

        int idFicha = Integer.parseInt(((CampoValor) despesaCombo.getSelectedItem()).getId());
        // Taken from the shared subelementoCombo, whose selection is whatever the column 0 editor
        // or the user chose last.
        String idDespesa = ((CampoValor) subelementoCombo.getSelectedItem()).getId();
        int mesNumero = Util.extrairInteiro(((CampoValor) mesCombo.getSelectedItem()).getId());
        double valorCota = Util.parseBrStrToDouble(tableModel.getValueAt(linhaSelecionada, 1).toString());

        // Writes the parsed number back in display form, so the cell shows the amount that is
        // stored.
        tableModel.setValueAt(Util.parseSqlToBrFloat(valorCota), linhaSelecionada, 1);

        if (modo == ModoOperacao.INSERCAO) {

            // Blocks a second quota with the same ficha, órgão, exercise, month and sub-element
            // before a key is taken.
            if (acesso.nItens("CONTABIL_COTA", " ID_FICHA = " + idFicha + " AND ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio
                    + " AND MES = " + ((CampoValor) mesCombo.getSelectedItem()).getId() + " AND ID_REGDESPESA = " + idDespesa) > 0) {

                JOptionPane.showMessageDialog(this, "A cota para o mês selecionado já está cadastrada!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // The same key is written in the INSERT and stored in chavesCotas, so a later
            // alteration or deletion of this row can find it.
            int gerarChave = acesso.gerarChave("CONTABIL_COTA", "ID_COTA", "");

            sql = "INSERT INTO CONTABIL_COTA "
                    + "(ID_COTA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, MES, VALOR) VALUES ("
                    + gerarChave + ", " + exercicio + ", " + Util.quotarStr(orgao) + ", " + idFicha
                    + ", " + idDespesa
                    + ", " + String.valueOf(mesNumero) + ", " + valorCota
                    + ")";

            System.out.println("SQL para inserir cota: " + sql);

            String[] chaves = new String[chaveColunas.length];
            chaves[0] = gerarChave + "";

            // Armazena o id do registro
            chavesCotas.add(linhaSelecionada, chaves);
        } else if (modo == ModoOperacao.ALTERACAO) {
            // An altered row already has its key from carregarCotas or an earlier salvar, at the
            // same index.
            String[] chaves = (String[]) chavesCotas.get(linhaSelecionada);
            // Gera a condicao para identificar o registro
            String condicao = " WHERE ID_COTA = " + chaves[0];

            // Altera o registro
            sql = "UPDATE CONTABIL_COTA SET ID_REGDESPESA = " + idDespesa + ", MES = " + String.valueOf(mesNumero) + ", VALOR = " + valorCota
                    + condicao;

            // Armazena o id do registro
            chavesCotas.set(linhaSelecionada, chaves);

            System.out.println("SQL para alterar cota: " + sql);
        }

        // Executar SQL
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar previsão.", acesso.getUltimaMensagem());
            if (modo == ModoOperacao.INSERCAO) {
                chavesCotas.remove(linhaSelecionada);
            }
            return;
        }

        // After a successful write the row is locked and unhighlighted, the mode goes back to
        // navigation, and the footer sum is refreshed.
        EddyTableModel.Row linha = tableModel.getRow(linhaSelecionada);
        linha.setRowEditable(false);
        linha.setRowBackground(null);
        linha.setRowForeground(null);
        tableModel.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        definirModo(ModoOperacao.NAVEGACAO);
        atualizarTotais(idFicha);
    }


    /**
     * Inserir item
     */
    private void inserir() {
        // Any pending insert or alteration is dropped before a new row is added.
        if (modo != ModoOperacao.NAVEGACAO) {
            cancelarEdicao();
        }
        linhaSelecionada = table.getSelectedRow();

        EddyTableModel.Row linha;

        // With no selection the row is appended at the end. Otherwise it is inserted at the
        // selected index and pushes the following rows down. For example, selecting row 2 of 5
        // puts the new row at 2.
        if (linhaSelecionada == -1) {
            linhaSelecionada = tableModel.getRowCount();
            linha = tableModel.addRow();
        } else {
            linha = tableModel.addRow(linhaSelecionada);
        }

        tableModel.fireTableRowsInserted(linhaSelecionada, linhaSelecionada);

        // Configuracao do look da linha
        linha.setRowEditable(true);
        linha.setRowBackground(Color.BLUE);
        linha.setRowForeground(Color.WHITE);

        table.setRowSelectionInterval(linhaSelecionada, linhaSelecionada);
        table.setEditingRow(linhaSelecionada);

        definirModo(ModoOperacao.INSERCAO);
        mesCombo.requestFocus();
        table.requestFocus();
    }


    /**
     * Alterar o item selecionado
     */
    private void alterar() {
        // Needs a selected row. Otherwise it only warns.
        if (table.getSelectedRow() != -1) {

            EddyTableModel.Row linha;
            linhaSelecionada = table.getSelectedRow();
            linha = tableModel.getRow(linhaSelecionada);
            // Backup of the cell data that cancelarEdicao copies back if the alteration is
            // abandoned.
            linhaBackup = new EddyTableModel.Row(linha.getCellCount());

            for (int i = 0; i < linha.getCellCount(); i++) {
                linhaBackup.setCellData(i, linha.getCell(i).getData());
            }

            String[] chaves = (String[]) chavesCotas.get(linhaSelecionada);

            // Preloads the value editor with the current text so editing starts from the stored
            // amount.
            valorField.setText(tableModel.getValueAt(linhaSelecionada, 1).toString());

            linha.setRowEditable(true);
            linha.setRowBackground(Color.BLUE);
            linha.setRowForeground(Color.WHITE);
            table.setEditingRow(linhaSelecionada);

            definirModo(ModoOperacao.ALTERACAO);
            table.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }


    /**
     * Excluir item selecionado
     */
    private void excluir() {
        // Pede confirmação
        if (!Util.confirmado("Deseja remover o item selecionado?")) {
            // Confirmation is asked before the selection is checked, so with nothing selected the
            // user confirms and then gets the warning.
            return;
        }

        if ((linhaSelecionada = table.getSelectedRow()) == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Key of the selected row, at the same index in chavesCotas.
        String[] chaves = (String[]) chavesCotas.get(linhaSelecionada);
        String sql = "DELETE FROM CONTABIL_COTA WHERE ID_COTA = " + chaves[0];

        System.out.println("SQL para remover previsao: " + sql);

        // The key is removed only after the DELETE succeeds. On failure the row and key both stay.
        if (acesso.executarSQL(sql)) {
            chavesCotas.remove(linhaSelecionada);
        } else {
            Util.erro("Falha ao remover cota.", acesso.getUltimaMensagem());
            return;
        }

        // Ends any active editor, then removes the model row at the same index as the key just
        // removed, and recomputes the footer for the current ficha and month.
        table.editCellAt(-1, -1);
        tableModel.removeRow(linhaSelecionada);
        atualizarTotais(Integer.parseInt(((CampoValor) despesaCombo.getSelectedItem()).getId()));
    }
    
    
    /**
     * Opens the quota print dialog for this órgão and exercise. The other arguments are fixed
     * values.
     */
    private void imprimir() {
        // Janela de configuração do relatório
        DlgImprimirCota cota = new DlgImprimirCota(acesso, "0", orgao, exercicio, "", "", 1);
        cota.setLocationRelativeTo(this);
        cota.setVisible(true);
    }
    
    

    /**
     * Modos de operacao do formulario
     */
    enum ModoOperacao {

        /**
         * INSERCAO marks a new row not yet in the database. ALTERACAO marks an existing row being
         * edited, with linhaBackup filled. NAVEGACAO means browsing with no pending row.
         */
        INSERCAO, ALTERACAO, NAVEGACAO;
    }


    /**
     * Cria e posiciona os componentes do formulario.
     */
    private void initComponents() {

        // Builds the header, the ficha selector, the month and figures column beside the grid, the
        // totals footer and the button bar, and wires the controls to the ao* handlers.
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        separadorNorte = new JSeparator();
        painelPrincipal = new JPanel();
        painelMeio = new JPanel();
        lblMes = new JLabel();
        lblPrevisao = new JLabel();
        previsaoField = new EddyNumericField();
        mesCombo = new JComboBox();
        lblOrcada = new JLabel();
        orcadoField = new EddyNumericField();
        scrollTabela = new JScrollPane();
        tabelaSecundaria = new JTable();
        painelRodape = new JPanel();
        lblDiferenca = new JLabel();
        lblUnidadeAdministrativa = new EddyLinkLabel();
        lblUnidadeAdministrativa1 = new EddyLinkLabel();
        lblTotal = new JLabel();
        totalField = new EddyNumericField();
        lblIconeCalendario = new JLabel();
        lblIconeImprimir = new JLabel();
        painelDespesa = new JPanel();
        lblDespesa = new JLabel();
        despesaCombo = new JComboBox();
        painelBotoes = new JPanel();
        separadorSul = new JSeparator();
        btnFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvar = new JButton();
        btnExcluir = new JButton();
        btnAlterar = new JButton();
        btnInserir = new JButton();

        setLayout(new BorderLayout());

        painelCabecalho.setBackground(new Color(255, 255, 255));
        painelCabecalho.setPreferredSize(new Dimension(100, 23));

        lblTitulo.setFont(new Font("Dialog", 1, 11));
        lblTitulo.setForeground(new Color(0, 102, 0));
        lblTitulo.setText("Cotas Mensais");

        separadorNorte.setBackground(new Color(238, 238, 238));
        separadorNorte.setForeground(new Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout painelCabecalhoLayout = new org.jdesktop.layout.GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separadorNorte, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .addContainerGap(618, Short.MAX_VALUE))
        );
        painelCabecalhoLayout.setVerticalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelCabecalhoLayout.createSequentialGroup()
                .add(lblTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(separadorNorte, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(painelCabecalho, BorderLayout.NORTH);

        painelPrincipal.setBackground(new Color(255, 255, 255));

        painelMeio.setBackground(new Color(255, 255, 255));

        lblMes.setFont(new Font("Dialog", 0, 11));
        lblMes.setText("Mês:");

        lblPrevisao.setFont(new Font("Dialog", 0, 11));
        lblPrevisao.setText("Previsão:");

        // Orçada and previsão are display-only and not focusable. carregarCotas sets their values.
        previsaoField.setEditable(false);
        previsaoField.setDisabledTextColor(new Color(255, 255, 255));
        previsaoField.setFocusable(false);
        previsaoField.setFont(new Font("Dialog", 1, 11));
        previsaoField.setName("");

        mesCombo.setFont(new Font("Dialog", 1, 11));
        mesCombo.setForeground(new Color(0, 0, 153));
        mesCombo.setName("ID_PORTARIA");
        // Month changes go to aoMudarMes, which ignores them until the constructor sets
        // inicializado.
        mesCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoMudarMes(evt);
            }
        });

        lblOrcada.setFont(new Font("Dialog", 0, 11));
        lblOrcada.setText("Orçada:");

        orcadoField.setEditable(false);
        orcadoField.setDisabledTextColor(new Color(255, 255, 255));
        orcadoField.setFocusable(false);
        orcadoField.setFont(new Font("Dialog", 1, 11));
        orcadoField.setName("");

        scrollTabela.setFont(new Font("Dialog", 0, 11));

        tabelaSecundaria.setFont(new Font("Dialog", 0, 11));
        tabelaSecundaria.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollTabela.setViewportView(tabelaSecundaria);

        org.jdesktop.layout.GroupLayout painelMeioLayout = new org.jdesktop.layout.GroupLayout(painelMeio);
        painelMeio.setLayout(painelMeioLayout);
        painelMeioLayout.setHorizontalGroup(
            painelMeioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelMeioLayout.createSequentialGroup()
                .add(painelMeioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblPrevisao)
                    .add(painelMeioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, previsaoField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, orcadoField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, lblMes)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, lblOrcada)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, mesCombo, 0, 125, Short.MAX_VALUE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrollTabela, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE))
        );
        painelMeioLayout.setVerticalGroup(
            painelMeioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelMeioLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblMes)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(mesCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblOrcada)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(orcadoField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblPrevisao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(previsaoField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(90, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, scrollTabela, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)
        );

        painelRodape.setBackground(new Color(255, 255, 255));

        lblDiferenca.setFont(new Font("Dialog", 0, 11));
        lblDiferenca.setText("Diferença Orçada e Prevista: 0,00");

        lblUnidadeAdministrativa.setBackground(new Color(255, 255, 255));
        // This link starts disabled and gets no listener here, so incluirAutomatico cannot be
        // reached from it as built.
        lblUnidadeAdministrativa.setText("Clique aqui para incluir automaticamente as cotas mensais");
        lblUnidadeAdministrativa.setEnabled(false);
        lblUnidadeAdministrativa.setFont(new Font("Dialog", 0, 11));
        lblUnidadeAdministrativa.setName("UNIDADE");

        lblUnidadeAdministrativa1.setBackground(new Color(255, 255, 255));
        lblUnidadeAdministrativa1.setText("Imprimir cotas mensais");
        lblUnidadeAdministrativa1.setFont(new Font("Dialog", 0, 11));
        lblUnidadeAdministrativa1.setName("UNIDADE");
        // A click on the print link opens the print dialog through aoClicarImprimir.
        lblUnidadeAdministrativa1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                aoClicarImprimir(evt);
            }
        });

        lblTotal.setFont(new Font("Dialog", 1, 11));
        lblTotal.setText("Total:");

        // Read-only total of the month's quotas. atualizarTotais sets it as formatted text.
        totalField.setEditable(false);
        totalField.setForeground(new Color(0, 0, 255));
        totalField.setFocusable(false);
        totalField.setFont(new Font("Dialog", 1, 11));
        totalField.setName("");

        lblIconeCalendario.setIcon(new ImageIcon(getClass().getResource("/img/calendario_24.png")));
        lblIconeCalendario.setEnabled(false);

        lblIconeImprimir.setIcon(new ImageIcon(getClass().getResource("/img/impressora_24.png")));

        org.jdesktop.layout.GroupLayout painelRodapeLayout = new org.jdesktop.layout.GroupLayout(painelRodape);
        painelRodape.setLayout(painelRodapeLayout);
        painelRodapeLayout.setHorizontalGroup(
            painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelRodapeLayout.createSequentialGroup()
                .add(lblTotal)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(totalField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelRodapeLayout.createSequentialGroup()
                .add(painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(lblIconeCalendario)
                    .add(lblIconeImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblUnidadeAdministrativa1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblUnidadeAdministrativa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 216, Short.MAX_VALUE)
                .add(lblDiferenca))
        );
        painelRodapeLayout.setVerticalGroup(
            painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelRodapeLayout.createSequentialGroup()
                .add(painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelRodapeLayout.createSequentialGroup()
                        .add(painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(totalField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(lblTotal))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblDiferenca))
                    .add(painelRodapeLayout.createSequentialGroup()
                        .add(painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(lblIconeCalendario, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(lblUnidadeAdministrativa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(lblIconeImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(lblUnidadeAdministrativa1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(11, Short.MAX_VALUE))
        );

        painelDespesa.setBackground(new Color(255, 255, 255));

        lblDespesa.setFont(new Font("Dialog", 0, 11));
        lblDespesa.setText("Selecione a Despesa Orçamentária:");

        despesaCombo.setFont(new Font("Dialog", 1, 11));
        despesaCombo.setForeground(new Color(255, 0, 0));
        despesaCombo.setName("");
        // A ficha change goes to aoMudarDespesa, which reloads sub-elements, grid and totals once
        // initialization is done.
        despesaCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoMudarDespesa(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelDespesaLayout = new org.jdesktop.layout.GroupLayout(painelDespesa);
        painelDespesa.setLayout(painelDespesaLayout);
        painelDespesaLayout.setHorizontalGroup(
            painelDespesaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelDespesaLayout.createSequentialGroup()
                .add(lblDespesa)
                .addContainerGap(517, Short.MAX_VALUE))
            .add(despesaCombo, 0, 690, Short.MAX_VALUE)
        );
        painelDespesaLayout.setVerticalGroup(
            painelDespesaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelDespesaLayout.createSequentialGroup()
                .add(lblDespesa)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(despesaCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        org.jdesktop.layout.GroupLayout painelPrincipalLayout = new org.jdesktop.layout.GroupLayout(painelPrincipal);
        painelPrincipal.setLayout(painelPrincipalLayout);
        painelPrincipalLayout.setHorizontalGroup(
            painelPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, painelMeio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(painelDespesa, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(painelRodape, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        painelPrincipalLayout.setVerticalGroup(
            painelPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelPrincipalLayout.createSequentialGroup()
                .add(painelDespesa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelMeio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelRodape, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        add(painelPrincipal, BorderLayout.CENTER);

        painelBotoes.setBackground(new Color(255, 255, 255));

        separadorSul.setBackground(new Color(238, 238, 238));
        separadorSul.setForeground(new Color(0, 102, 0));

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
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
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('m');
        btnCancelar.setText("F8 - Cancelar");
        // Cancelar and Salvar start disabled, matching the NAVEGACAO state that configurarTabela
        // sets right after.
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
        btnSalvar.setFont(new Font("Dialog", 0, 11));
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
        btnExcluir.setFont(new Font("Dialog", 0, 11));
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
        btnAlterar.setFont(new Font("Dialog", 0, 11));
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
        btnInserir.setFont(new Font("Dialog", 0, 11));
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

        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separadorSul, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
            .add(painelBotoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnExcluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelBotoesLayout.createSequentialGroup()
                .add(separadorSul, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnExcluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The buttons sit in the south area under a separator, with Fechar pushed to the right
        // end.
        add(painelBotoes, BorderLayout.SOUTH);
    }

    private void aoClicarImprimir(MouseEvent evt) {
        imprimir();
    }

    /**
     * mes is set before carregarCotas because the previsão query reads that field.
     */
    private void aoMudarMes(ActionEvent evt) {
        if (inicializado && mesCombo.getSelectedItem() != null) {
            mes = mesCombo.getSelectedIndex() + 1;
            carregarCotas();
            atualizarTotais(Integer.parseInt(((CampoValor) despesaCombo.getSelectedItem()).getId()));
        }
    }

    private void aoMudarDespesa(ActionEvent evt) {
        if (inicializado && despesaCombo.getSelectedItem() != null) {
            // Sub-elements are reloaded first because the new ficha has its own list, which the
            // cell editor and salvar depend on.
            carregarSubelementos(((CampoValor) despesaCombo.getSelectedItem()).getId());
            mes = mesCombo.getSelectedIndex() + 1;
            carregarCotas();
            atualizarTotais(Integer.parseInt(((CampoValor) despesaCombo.getSelectedItem()).getId()));
        }
    }

    private void aoInserir(ActionEvent evt) {
        inserir();
    }

    private void aoAlterar(ActionEvent evt) {
        alterar();
    }

    private void aoExcluir(ActionEvent evt) {
        excluir();
    }

    private void aoSalvar(ActionEvent evt) {
        // Salva as alterações
        salvar();
    }

    private void aoCancelar(ActionEvent evt) {
        // Cancela a edição
        cancelarEdicao();
    }

    private void aoFechar(ActionEvent evt) {
        fechar();
    }

    private JButton btnAlterar;
    private JButton btnCancelar;
    private JButton btnExcluir;
    private JButton btnFechar;
    private JButton btnInserir;
    private JButton btnSalvar;
    private JComboBox despesaCombo;
    private JComboBox mesCombo;
    private JLabel lblTotal;
    private JLabel lblPrevisao;
    private JLabel lblIconeImprimir;
    private JLabel lblIconeCalendario;
    private JLabel lblDespesa;
    private JLabel lblOrcada;
    private JLabel lblMes;
    private JLabel lblTitulo;
    private JPanel painelDespesa;
    private JPanel painelMeio;
    private JPanel painelRodape;
    private JSeparator separadorSul;
    private JSeparator separadorNorte;
    /**
     * The automatic-fill link. Unlike the other components it is public.
     */
    public EddyLinkLabel lblUnidadeAdministrativa;
    /**
     * The print link, the only footer label with a mouse listener.
     */
    public EddyLinkLabel lblUnidadeAdministrativa1;
    private JPanel painelBotoes;
    private JPanel painelPrincipal;
    private JPanel painelCabecalho;
    private JScrollPane scrollTabela;
    /**
     * Placeholder grid from initComponents, replaced in the scroll pane by table.
     */
    private JTable tabelaSecundaria;
    /**
     * Text and colour are set by atualizarTotais after each reload, save or delete.
     */
    private JLabel lblDiferenca;
    private EddyNumericField orcadoField;
    private EddyNumericField previsaoField;
    private EddyNumericField totalField;


    /**
     * The function keys follow the buttons: each handler acts only when its button is enabled, so
     * modes and readOnly limit the keys the same way.
     */
    @Override
    protected void eventoF3() {
        if (btnInserir.isEnabled()) {
            inserir();
        }
    }


    @Override
    protected void eventoF4() {
        if (btnAlterar.isEnabled()) {
            alterar();
        }
    }


    @Override
    protected void eventoF5() {
        if (btnExcluir.isEnabled()) {
            excluir();
        }
    }


    /**
     * F7 saves only in INSERCAO or ALTERACAO, where Salvar is enabled.
     */
    @Override
    protected void eventoF7() {
        if (btnSalvar.isEnabled()) {
            salvar();
        }
    }


    @Override
    protected void eventoF8() {
        if (btnCancelar.isEnabled()) {
            cancelarEdicao();
        }
    }


    /**
     * btnFechar is not disabled anywhere in this class, so F12 closes the panel in any mode and
     * drops any unsaved row.
     */
    @Override
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }


}
