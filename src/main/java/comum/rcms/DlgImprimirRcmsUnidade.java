/*
 * Collects an administrative unit and a date range, builds an SQL listing of the RCMS rows for
 * that unit, organ and exercise, and hands it to RptListaRcms to print or preview. The full
 * constructor first lays out the components, then stores the caller's context, pre-fills the
 * period with the whole exercise year and fills the unit combo from CONTABIL_UNIDADE. The buttons
 * and the eventoF5/eventoF6 hooks lead either to fechar or to gerarRelatorio. gerarRelatorio reads
 * the selected unit and both dates, shows the report, then disposes the dialog.
 */
package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import relatorio.RptListaRcms;

@SuppressWarnings("serial")
public class DlgImprimirRcmsUnidade extends HotkeyDialog
{
    private ButtonGroup grupoOpcoes;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup grupoTipo;
    private JComboBox comboUnidade;
    private JLabel lblPeriodo;
    private JLabel lblInformacao;
    private JLabel lblAte;
    private JLabel lblUnidade;
    private JLabel lblIcone;
    private JPanel painelCabecalho;
    private JPanel painelBotoes;
    private JPanel painelAcoes;
    private JSeparator separadorTopo;
    private JSeparator separadorBotoes;
    private JLabel lblTitulo;
    private JPanel painelCentral;
    private EddyFormattedTextField campoDataInicial;
    private EddyFormattedTextField campoDataFinal;

    // Atalhos de teclado
    private PlaceholderActionF3 acaoF3 = new PlaceholderActionF3();
    private PlaceholderActionF4 acaoF4 = new PlaceholderActionF4();
    private CancelAction acaoF5 = new CancelAction();
    private PrintAction acaoF6 = new PrintAction();
    private IgnoreAction acaoF12 = new IgnoreAction();
    private EnterFocusAction acaoEnter = new EnterFocusAction();

    /**
     * Database access used both to load the unit combo and, through RptListaRcms, to run the
     * listing.
     */
    private Acesso acesso;
    private int indice = 0;
    /**
     * Exercise year; it drives the default period, the unit query and the RCMS filter.
     */
    private int exercicio;
    /**
     * Organ code; it is quoted into the RCMS filter and also passed on to the report.
     */
    private String idOrgao;
    /**
     * This value and descricaoOrgao are only passed through to RptListaRcms.
     */
    private String codigoUnidadeOrigem;
    private String descricaoOrgao;

    /**
     * This method is called from within the constructor to initialize the form.
     */

    private void initComponents()
    {
        grupoTipo = new ButtonGroup();
        grupoOpcoes = new ButtonGroup();
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblInformacao = new JLabel();
        lblIcone = new JLabel();
        painelBotoes = new JPanel();
        painelAcoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorBotoes = new JSeparator();
        btnVisualizar = new JButton();
        painelCentral = new JPanel();
        campoDataInicial = new componente.EddyFormattedTextField();
        lblAte = new JLabel();
        campoDataFinal = new componente.EddyFormattedTextField();
        separadorTopo = new JSeparator();
        lblPeriodo = new JLabel();
        lblUnidade = new JLabel();
        comboUnidade = new JComboBox();
        // Closing the window disposes it, the same end state that fechar reaches.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        painelCabecalho.setBackground(new java.awt.Color(255, 255, 255));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));
        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTitulo.setText("LISTAGEM DE RCMS ");
        lblInformacao.setFont(new java.awt.Font("Dialog", 0, 12));
        lblInformacao.setText("Informe o período para emissão das requisições");
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        org.jdesktop.layout.GroupLayout painelCabecalhoLayout = new org.jdesktop.layout.GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(lblTitulo).add(lblInformacao)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 113, Short.MAX_VALUE).add(lblIcone).addContainerGap()));
        painelCabecalhoLayout.setVerticalGroup(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCabecalhoLayout.createSequentialGroup().add(lblTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lblInformacao)).add(org.jdesktop.layout.GroupLayout.TRAILING, lblIcone, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(12, 12, 12)));
        getContentPane().add(painelCabecalho, BorderLayout.PAGE_START);
        painelBotoes.setLayout(new BorderLayout());
        painelBotoes.setPreferredSize(new Dimension(100, 50));
        painelAcoes.setBackground(new java.awt.Color(237, 237, 237));
        painelAcoes.setOpaque(false);
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onCancelarAction(evt);
            }
        });
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onImprimirAction(evt);
            }
        });
        separadorBotoes.setBackground(new java.awt.Color(238, 238, 238));
        separadorBotoes.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onVisualizarAction(evt);
            }
        });
        org.jdesktop.layout.GroupLayout painelAcoesLayout = new org.jdesktop.layout.GroupLayout(painelAcoes);
        painelAcoes.setLayout(painelAcoesLayout);
        painelAcoesLayout.setHorizontalGroup(painelAcoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, painelAcoesLayout.createSequentialGroup().addContainerGap().add(btnImprimir).add(15, 15, 15).add(btnVisualizar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 124, Short.MAX_VALUE).add(btnCancelar).addContainerGap()).add(separadorBotoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE));
        painelAcoesLayout.setVerticalGroup(painelAcoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, painelAcoesLayout.createSequentialGroup().add(separadorBotoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelAcoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        painelBotoes.add(painelAcoes, BorderLayout.CENTER);
        getContentPane().add(painelBotoes, BorderLayout.SOUTH);
        painelCentral.setBackground(new java.awt.Color(250, 250, 250));
        campoDataInicial.setForeground(new java.awt.Color(0, 0, 255));
        campoDataInicial.setFont(new java.awt.Font("Dialog", 1, 11));
        // Both date fields use a dd/mm/yyyy mask, which matches the text the constructor writes
        // and the text gerarRelatorio passes to Util.parseSqlDate.
        campoDataInicial.setMask("##/##/####");
        campoDataInicial.setName("");
        lblAte.setFont(new java.awt.Font("Dialog", 0, 12));
        lblAte.setText("à");
        campoDataFinal.setForeground(new java.awt.Color(0, 0, 255));
        campoDataFinal.setFont(new java.awt.Font("Dialog", 1, 11));
        campoDataFinal.setMask("##/##/####");
        campoDataFinal.setName("");
        separadorTopo.setBackground(new java.awt.Color(239, 243, 231));
        separadorTopo.setForeground(new java.awt.Color(183, 206, 228));
        lblPeriodo.setFont(new java.awt.Font("Dialog", 0, 12));
        lblPeriodo.setText("Período:");
        lblUnidade.setText("Unidade administrativa");
        comboUnidade.setBackground(new java.awt.Color(254, 254, 254));
        comboUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
        org.jdesktop.layout.GroupLayout painelCentralLayout = new org.jdesktop.layout.GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(separadorTopo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE).add(painelCentralLayout.createSequentialGroup().addContainerGap().add(lblUnidade).addContainerGap(331, Short.MAX_VALUE)).add(painelCentralLayout.createSequentialGroup().addContainerGap().add(comboUnidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 430, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()).add(painelCentralLayout.createSequentialGroup().addContainerGap().add(lblPeriodo).add(12, 12, 12).add(campoDataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 78, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(12, 12, 12).add(lblAte).add(17, 17, 17).add(campoDataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 78, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(190, Short.MAX_VALUE)));
        painelCentralLayout.setVerticalGroup(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCentralLayout.createSequentialGroup().add(separadorTopo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lblUnidade).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(comboUnidade, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE).add(14, 14, 14).add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(lblPeriodo).add(campoDataInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(campoDataFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(lblAte)).add(20, 20, 20)));
        getContentPane().add(painelCentral, BorderLayout.CENTER);
        // Sizes the dialog from the preferred sizes: a 65-pixel header, a 50-pixel button bar and
        // the central panel's group layout.
        pack();
    }

    /**
     * The F7 button is the only path here that opens the report in preview mode (true).
     */
    private void onVisualizarAction(java.awt.event.ActionEvent evt)
    {
        gerarRelatorio(true);
    }

    private void onCancelarAction(java.awt.event.ActionEvent evt)
    {
        fechar();
    }

    /**
     * Prints directly (false), the same as F6.
     */
    private void onImprimirAction(java.awt.event.ActionEvent evt)
    {
        gerarRelatorio(false);
    }

    /**
     * Closes without generating anything.
     */
    protected void eventoF5()
    {
        fechar();
    }

    /**
     * Sends the report straight to the printer, skipping the preview.
     */
    protected void eventoF6()
    {
        gerarRelatorio(false);
    }

    /**
     * The WHEN_IN_FOCUSED_WINDOW bindings on painelCentral fire whichever component inside the
     * dialog has focus, and each key is paired with its action through a string name in the action
     * map.
     */
    private void registrarAtalhos()
    {
        painelCentral.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        painelCentral.getActionMap().put("F3", acaoF3);
        painelCentral.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        painelCentral.getActionMap().put("F4", acaoF4);
        painelCentral.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        painelCentral.getActionMap().put("F5", acaoF5);
        painelCentral.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        painelCentral.getActionMap().put("F6", acaoF6);
        painelCentral.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        painelCentral.getActionMap().put("F12", acaoF12);
        painelCentral.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        painelCentral.getActionMap().put("ENTER", acaoEnter);
    }

    /**
     * Bound to F12 so the key is consumed without effect.
     */
    private class IgnoreAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
        }
    }

    private class PlaceholderActionF3 extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
        }
    }

    private class PlaceholderActionF4 extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
        }
    }

    /**
     * Keyboard equivalent of the Cancel button.
     */
    private class CancelAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            fechar();
        }
    }

    /**
     * Keyboard equivalent of the Print button; it passes false, so no preview.
     */
    private class PrintAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            gerarRelatorio(false);
        }
    }

    /**
     * ENTER advances focus like TAB on input fields, but leaves it in place on a button. The check
     * compares exact classes, so a subclass of JButton would still pass focus on.
     */
    private class EnterFocusAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            Component objetoFoco = getFocusOwner();
            // Não transfere o foco quando ele está em um botão.
            if (objetoFoco.getClass() != JButton.class)
                objetoFoco.transferFocus();
        }
    }

    /**
     * Only sets the parent and modality and builds no components; the full constructor chains here
     * with a null parent and modal true.
     */
    public DlgImprimirRcmsUnidade(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
    }

    /**
     * The order matters: the fields must exist before the dates are set, and acesso and exercicio
     * must be stored before carregarUnidades runs its query.
     */
    public DlgImprimirRcmsUnidade(Acesso acesso, String codigoOrgao, int exercicio, String codigoUnidadeOrigem, String descricaoOrgao)
    {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.idOrgao = codigoOrgao;
        this.exercicio = exercicio;
        this.codigoUnidadeOrigem = codigoUnidadeOrigem;
        this.descricaoOrgao = descricaoOrgao;

        // For exercicio 2023 the period becomes 01/01/2023 to 31/12/2023, the whole year.
        campoDataInicial.setText("01/01/" + exercicio);
        campoDataFinal.setText("31/12/" + exercicio);

        carregarUnidades();

    }

    private void fechar()
    {
        this.dispose();
    }

    /**
     * Loads the units of type 'U' for the exercise, ordered by ID_UNIDADE. Each combo entry shows
     * the ID formatted with the "##.##.##" mask plus " - " and the name. Its second CampoValor
     * argument, the raw ID_UNIDADE, is what gerarRelatorio reads back with getId. With no rows the
     * combo stays empty and has no selection.
     */
    private void carregarUnidades()
    {
        String sql = "" + "SELECT ID_UNIDADE, NOME " + "FROM CONTABIL_UNIDADE " + "WHERE TIPO_UNIDADE = 'U' " + "AND ID_EXERCICIO = " + exercicio + " ORDER BY ID_UNIDADE";
        ResultSet rs = acesso.getQuery(sql);
        try
        {
            while (rs.next())
            {
                comboUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", rs.getString(1)) + " - " + rs.getString(2), rs.getString(1)));
            }
        } catch (Exception e)
        {
            // A query failure is only printed to standard output; entries added before the failure
            // stay in the combo and the dialog remains open.
            System.out.println("Falha ao obter Unidades. " + e);
        }
    }

    /**
     * Builds the listing query from the current selection and dates and runs the report.
     * visualizacao is true from the Visualize button and false from Print or F6. The dialog closes
     * once exibirRelatorio returns, whichever mode was used.
     */
    private void gerarRelatorio(Boolean visualizacao)
    {

        // The '\n' is a char appended to a String, so it adds a newline. SQL BETWEEN includes both
        // end dates.
        String periodo = "AND R.DATA BETWEEN " + Util.parseSqlDate(campoDataInicial.getText()) + " AND " + Util.parseSqlDate(campoDataFinal.getText()) + '\n';

        // Keeps only rows whose EXCLUIDA is 'N'. DlgMotivoExclusao's model supplies 'S' for that
        // column when it saves an exclusion.
        String excluidas = "AND R.EXCLUIDA = 'N'";

        // The cast holds because carregarUnidades adds only CampoValor items. The id is the
        // unformatted ID_UNIDADE.
        String idUnidade = ((CampoValor) comboUnidade.getSelectedItem()).getId();

        // Example: unit "Saude" with the default period gives "UNIDADE: <combo text> - PERIODO:
        // 01/01/2023 A 31/12/2023".
        String titulo = "UNIDADE: " + comboUnidade.getSelectedItem().toString() + " - PERIODO: " + campoDataInicial.getText() + " A " + campoDataFinal.getText();

        // Joins ESTOQUE_DESTINO to get the destination name. Unit and organ go through
        // Util.quotarStr, while the exercise is inserted as a number. Rows are sorted by RCMS id,
        // then date.
        String sql = "" + "SELECT R.ID_RCMS, R.DATA, R.REQUERENTE, D.NOME, R.ID_LICITACAO, R.ID_MODALIDADE, R.ID_FICHA" + '\n' + "FROM RCMS R" + '\n' + "INNER JOIN ESTOQUE_DESTINO d ON d.ID_DESTINO = R.ID_DESTINO" + '\n' + "WHERE R.ID_UNIDADE = " + (Util.quotarStr(idUnidade)) + " " + "AND R.ID_ORGAO = " + (Util.quotarStr(idOrgao)) + " " + "AND R.ID_EXERCICIO = " + exercicio + '\n' + periodo + excluidas + " ORDER BY R.ID_RCMS, R.DATA";

        RptListaRcms relatorio = new RptListaRcms(this, acesso, visualizacao, sql, codigoUnidadeOrigem, descricaoOrgao, idOrgao, exercicio, titulo);
        relatorio.exibirRelatorio();

        fechar();
    }

}
