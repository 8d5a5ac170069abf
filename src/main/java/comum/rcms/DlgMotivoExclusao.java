/*
 * Modal dialog that records the reason for excluding one RCMS row and stores it through a
 * ModeloCadastro keyed by ID_RCMS, ID_EXERCICIO and ID_ORGAO of table RCMS. The model is bound to
 * the central panel and loads the current values into the justification text area. On OK or F6,
 * getSqlAlteracao produces the update, including EXCLUIDA = 'S', and acesso runs it. On success,
 * column 5 of the caller's table row gets the text and the optional Callback receives true. F5
 * reports false, and the Cancel button closes without notifying.
 */
package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

@SuppressWarnings("serial")
public class DlgMotivoExclusao extends HotkeyDialog
{

    private String idOrgao;
    private int exercicio;
    /**
     * Optional; every use is guarded by a null check.
     */
    private Callback callback = null;
    /**
     * Built in the main constructor and reused by salvarExclusao and the third constructor.
     */
    private ModeloExclusaoRcms modeloExclusao;

    private Acesso acesso;
    /**
     * May be null (third constructor), in which case no table cell is updated; linhaSelecionada is
     * then -1.
     */
    private EddyTableModel modeloTabela;
    private int linhaSelecionada;

    /**
     * The dialog is disposed before the callback runs, so the callback sees it already closed.
     */
    protected void eventoF5()
    {
        dispose();
        if (callback != null)
            callback.aposRemover(false);
    }

    /**
     * Saves the exclusion, then updates the table and the callback only on success.
     */
    private void salvarExclusao()
    {
        String sqlAlteracao = modeloExclusao.getSqlAlteracao();
        // On failure an error is shown and the method returns, so neither the table nor the
        // callback is touched; the callers still dispose the dialog afterwards.
        if (!acesso.executarSQL(sqlAlteracao))
        {
            Util.erro("Falha ao salvar autorização.", acesso.getUltimaMensagem());
            return;
        }
        // Writes the justification into column 5 of the selected row and fires an update for that
        // single cell so the table repaints it.
        if (modeloTabela != null)
        {
            modeloTabela.setValueAt(areaJustificativa.getText(), linhaSelecionada, 5);
            modeloTabela.fireTableCellUpdated(linhaSelecionada, 5);
        }

        if (callback != null)
            callback.aposRemover(true);
    }

    /**
     * Same path as the OK button.
     */
    protected void eventoF6()
    {
        salvarExclusao();
        dispose();
    }

    /**
     * Supplies the table-specific hooks: no extra fields on insert, and EXCLUIDA = "S" on every
     * save. Its salvar returns true.
     */
    private class ModeloExclusaoRcms extends ModeloCadastro
    {

        public ModeloExclusaoRcms(Acesso acesso, String tabela, String[] chaves, String[] valores)
        {
            super(acesso, tabela, chaves, valores);
        }

        public void setRoot(Container panelPadraoCadastro)
        {
            super.setRoot(panelPadraoCadastro);
        }

        public Container getRoot()
        {
            return super.getRoot();
        }

        public String getSqlAlteracao()
        {
            return super.getSqlAlteracao();
        }

        @Override
        protected CampoValor[] camposExtrasInserir()
        {
            return null;
        }

        /**
         * CampoValor here takes the value first and the column name second.
         */
        @Override
        protected CampoValor[] camposExtrasSalvar()
        {
            CampoValor[] campos = new CampoValor[1];
            campos[0] = new CampoValor("S", "EXCLUIDA");
            return campos;
        }

        @Override
        protected boolean salvar()
        {
            return true;
        }

    }

    /** Creates new form DlgMotivoExclusao */
    public DlgMotivoExclusao(Acesso acesso, String idRcms, EddyTableModel modeloTabela, int linhaSelecionada, String idOrgao, int exercicio)
    {
        // Variant without a callback; it passes null.
        this(acesso, idRcms, modeloTabela, linhaSelecionada, idOrgao, exercicio, null);
    }

    private JButton btnCancelar;

    private JButton btnOk;

    /**
     * The dialog has no owner and is modal.
     */
    public DlgMotivoExclusao(Acesso acesso, String idRcms, EddyTableModel modeloTabela, int linhaSelecionada, String idOrgao, int exercicio, Callback callback)
    {
        super(null, true);
        initComponents();

        this.acesso = acesso;
        this.modeloTabela = modeloTabela;
        this.linhaSelecionada = linhaSelecionada;
        this.idOrgao = idOrgao;
        this.exercicio = exercicio;
        this.callback = callback;

        // idOrgao goes through Util.quotarStr, while idRcms and exercicio are used as given, so
        // idRcms must already be valid SQL text for its column.
        this.modeloExclusao = new ModeloExclusaoRcms(acesso, "RCMS", new String[] { "ID_RCMS", "ID_EXERCICIO", "ID_ORGAO" }, new String[] { idRcms, exercicio + "", Util.quotarStr(idOrgao) });

        // The panel is handed to the model before inserirValoresCampos loads the record's values
        // into it.
        this.modeloExclusao.setRoot(painelCentral);
        this.modeloExclusao.inserirValoresCampos();

        Dimension tamanhoTela = getToolkit().getScreenSize();
        // Centers the packed dialog: on a 1280x800 screen a 350x250 dialog lands at (465, 275).
        setLocation(((int) (tamanhoTela.getWidth() - getSize().getWidth())) / 2, ((int) (tamanhoTela.getHeight() - getSize().getHeight())) / 2);
    }

    public DlgMotivoExclusao(Acesso acesso, String idRcms, String idOrgao, int exercicio, String campoJustificativa, Callback callback)
    {
        // Chains with no table and row -1, so a save updates only the database and the callback.
        this(acesso, idRcms, null, -1, idOrgao, exercicio, callback);

        // Replaces the text area name JUSTIFICATIVA_ADM with the caller's column name, then loads
        // the model a second time under the new name.
        areaJustificativa.setName(campoJustificativa);
        this.modeloExclusao.inserirValoresCampos();

    }

    private void initComponents()
    {

        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblInformacao = new JLabel();
        lblIcone = new JLabel();
        painelBotoes = new JPanel();
        painelAcoes = new JPanel();
        btnCancelar = new JButton();
        btnOk = new JButton();
        separadorBotoes = new JSeparator();
        painelCentral = new JPanel();
        scrollJustificativa = new JScrollPane();
        areaJustificativa = new JTextArea();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Parâmetros do RCMS");

        painelCabecalho.setBackground(new Color(255, 255, 255));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("MOTIVO DA EXCLUSÃO");
        lblInformacao.setFont(new Font("Dialog", 0, 12));
        lblInformacao.setText("Informe abaixo o motivo da RCMS ser excluída");
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/excluir_48.png")));
        GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(lblTitulo).add(lblInformacao)).addPreferredGap(LayoutStyle.RELATED, 26, Short.MAX_VALUE).add(lblIcone).addContainerGap()));
        painelCabecalhoLayout.setVerticalGroup(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(lblInformacao)).add(GroupLayout.TRAILING, lblIcone, GroupLayout.PREFERRED_SIZE, 43, Short.MAX_VALUE)).addContainerGap()));
        getContentPane().add(painelCabecalho, "North");

        painelBotoes.setLayout(new BorderLayout());
        painelBotoes.setPreferredSize(new Dimension(100, 50));
        painelAcoes.setBackground(new Color(237, 237, 237));
        painelAcoes.setOpaque(false);
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                onCancelarAction(evt);
            }

        });
        btnOk.setFont(new Font("Dialog", 0, 12));
        btnOk.setMnemonic('O');
        btnOk.setText("F6 - Ok");
        btnOk.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                onOkAction(evt);
            }

        });
        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));
        GroupLayout painelAcoesLayout = new GroupLayout(painelAcoes);
        painelAcoes.setLayout(painelAcoesLayout);
        painelAcoesLayout.setHorizontalGroup(painelAcoesLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, painelAcoesLayout.createSequentialGroup().addContainerGap(154, Short.MAX_VALUE).add(btnCancelar).addPreferredGap(LayoutStyle.RELATED).add(btnOk).addContainerGap()).add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE));
        painelAcoesLayout.setVerticalGroup(painelAcoesLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, painelAcoesLayout.createSequentialGroup().add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(3, 3, 3).add(painelAcoesLayout.createParallelGroup(GroupLayout.BASELINE).add(btnOk, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        painelBotoes.add(painelAcoes, "Center");

        getContentPane().add(painelBotoes, "South");

        painelCentral.setBackground(new Color(250, 250, 250));
        areaJustificativa.setColumns(20);
        areaJustificativa.setRows(5);
        // The text area's name is the only thing the third constructor changes before reloading
        // the model.
        areaJustificativa.setName("JUSTIFICATIVA_ADM");
        scrollJustificativa.setViewportView(areaJustificativa);
        GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(scrollJustificativa, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE));
        painelCentralLayout.setVerticalGroup(painelCentralLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, scrollJustificativa, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE));
        getContentPane().add(painelCentral, "Center");

        pack();
    }

    private void onOkAction(ActionEvent evt)
    {
        salvarExclusao();
        dispose();
    }

    /**
     * Unlike F5, this closes without calling the callback.
     */
    private void onCancelarAction(ActionEvent evt)
    {
        dispose();
    }

    private JPanel painelCabecalho;

    private JLabel lblTitulo;

    private JLabel lblInformacao;

    private JLabel lblIcone;

    private JPanel painelBotoes;

    private JPanel painelAcoes;

    private JSeparator separadorBotoes;

    private JPanel painelCentral;

    private JTextArea areaJustificativa;

    private JScrollPane scrollJustificativa;

    /**
     * aposRemover receives true after a successful save and false when F5 cancels.
     */
    public static abstract class Callback
    {

        public abstract void aposRemover(boolean concluido);

    }

}
