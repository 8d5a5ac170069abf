/*
 * A modal dialog that asks for an Rcms number and passes it to RptRcmsCotacao, either for preview
 * or for printing. The five-argument constructor stores the acesso, idOrgao, exercicio, idRcms and
 * filtro values. Nothing reads them until imprimirRelatorio passes them on unchanged, along with
 * the number typed by the user. The Imprimir and Visualizar buttons, and the matching eventoF6 and
 * eventoF7 methods, call fechar and then imprimirRelatorio. Cancelar and eventoF5 only dispose the
 * dialog.
 */
package comum.rcms;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import relatorio.RptRcmsCotacao;

public class DlgRcmsCotacao extends HotkeyDialog {
	/**
	 * Report context. Only the five-argument constructor assigns these fields, and only
	 * imprimirRelatorio reads them. Each one goes to the report constructor exactly as received.
	 */
	private Acesso acesso;
	private String idOrgao, filtro,idRcms;
	private int exercicio;

    /**
     * Only calls the HotkeyDialog constructor. It builds no components and sets none of the
     * context fields, so initComponents and those assignments run only in the five-argument
     * constructor.
     */
    public DlgRcmsCotacao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        
    }

    /**
     * Chains to the two-argument constructor with no parent frame and modal set to true. It then
     * builds the components and stores the context for the later report call.
     */
    public DlgRcmsCotacao(Acesso acesso, String idOrgao, int exercicio,String idRcms,String filtro) {
        this(null, true);
        initComponents();
        
        this.acesso = acesso;
        this.idOrgao = idOrgao;
        this.exercicio = exercicio;
        this.filtro = filtro;
        this.idRcms = idRcms;
        
        // Runs last, after initComponents has called pack, so the dialog already has its final
        // size when it is centered.
        centralizar();
       
        
    }
    
    
    /**
     * Builds three regions in the dialog's BorderLayout content pane: a white header with title,
     * instruction and printer icon at PAGE_START, the Rcms input panel in CENTER, and the button
     * bar in SOUTH. Each inner panel is laid out with the GroupLayout from the org.jdesktop.layout
     * library.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        grupoFormato = new javax.swing.ButtonGroup();
        grupoOpcoes = new javax.swing.ButtonGroup();
        painelCabecalho = new javax.swing.JPanel();
        rotuloTitulo = new javax.swing.JLabel();
        rotuloInstrucao = new javax.swing.JLabel();
        rotuloIcone = new javax.swing.JLabel();
        painelRodape = new javax.swing.JPanel();
        painelBotoes = new javax.swing.JPanel();
        botaoCancelar = new javax.swing.JButton();
        botaoImprimir = new javax.swing.JButton();
        separadorBotoes = new javax.swing.JSeparator();
        botaoVisualizar = new javax.swing.JButton();
        painelCentro = new javax.swing.JPanel();
        campoRcms = new componente.EddyNumericField();
        separadorCentro = new javax.swing.JSeparator();
        rotuloRcms = new javax.swing.JLabel();

        // Closing the window from its frame disposes the dialog without building any report, the
        // same as Cancelar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        painelCabecalho.setBackground(new java.awt.Color(255, 255, 255));
        painelCabecalho.setPreferredSize(new java.awt.Dimension(100, 65));
        rotuloTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        rotuloTitulo.setText("COTAÇÕES");

        rotuloInstrucao.setFont(new java.awt.Font("Dialog", 0, 12));
        rotuloInstrucao.setText("Selecione as opções para a impressão");

        rotuloIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        org.jdesktop.layout.GroupLayout painelCabecalhoLayout = new org.jdesktop.layout.GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rotuloTitulo)
                    .add(rotuloInstrucao))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 67, Short.MAX_VALUE)
                .add(rotuloIcone)
                .addContainerGap())
        );
        painelCabecalhoLayout.setVerticalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rotuloTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rotuloInstrucao)
                .addContainerGap(15, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(rotuloIcone)
                .addContainerGap())
        );
        getContentPane().add(painelCabecalho, java.awt.BorderLayout.PAGE_START);

        painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
        painelRodape.setLayout(new java.awt.BorderLayout());
        painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
        painelBotoes.setOpaque(false);
        botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        // Each button listener only delegates to a handler method. The F5, F6 and F7 in the button
        // labels match eventoF5, eventoF6 and eventoF7, which repeat the same actions.
        botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelar(evt);
            }
        });

        botaoImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoImprimir.setMnemonic('O');
        botaoImprimir.setText("F6 - Imprimir");
        botaoImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onImprimir(evt);
            }
        });

        separadorBotoes.setBackground(new java.awt.Color(238, 238, 238));
        separadorBotoes.setForeground(new java.awt.Color(183, 206, 228));
        botaoVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoVisualizar.setMnemonic('O');
        botaoVisualizar.setText("F7 - Visualizar");
        botaoVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onVisualizar(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .addContainerGap(86, Short.MAX_VALUE)
                .add(botaoImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoCancelar)
                .addContainerGap())
            .add(separadorBotoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .add(separadorBotoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(botaoCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(botaoVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(botaoImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The buttons sit in an inner panel placed in the center of the footer's BorderLayout.
        // That panel fills the footer's preferred height of 50 pixels.
        painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);

        getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);

        painelCentro.setBackground(new java.awt.Color(250, 250, 250));
        campoRcms.setForeground(new java.awt.Color(0, 0, 255));
        campoRcms.setDecimalFormat("");
        campoRcms.setFont(new java.awt.Font("Dialog", 1, 11));
        // Restricts entry to integers. The text later goes straight into new Integer, which throws
        // NumberFormatException on anything that is not a plain integer; for example, "12" becomes
        // 12.
        campoRcms.setIntegerOnly(true);
        campoRcms.setName("");
        separadorCentro.setBackground(new java.awt.Color(239, 243, 231));
        separadorCentro.setForeground(new java.awt.Color(183, 206, 228));
        rotuloRcms.setText("Rcms Nº :");

        org.jdesktop.layout.GroupLayout painelCentroLayout = new org.jdesktop.layout.GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        painelCentroLayout.setHorizontalGroup(
            painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separadorCentro, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
            .add(painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(rotuloRcms)
                .add(18, 18, 18)
                .add(campoRcms, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(230, Short.MAX_VALUE))
        );
        painelCentroLayout.setVerticalGroup(
            painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCentroLayout.createSequentialGroup()
                .add(separadorCentro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(27, 27, 27)
                .add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(campoRcms, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(rotuloRcms))
                .addContainerGap(30, Short.MAX_VALUE))
        );
        getContentPane().add(painelCentro, java.awt.BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes set above, for example the 65-pixel header and
        // 50-pixel footer heights, plus the center panel's gaps and field.
        pack();
    }//GEN-END:initComponents

    
    /**
     * Preview path. It passes true as exibirRelatorio, while onImprimir and eventoF6 pass false.
     * The report class receives this flag as its second constructor argument.
     */
    private void onVisualizar(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onVisualizar
        fechar();
        imprimirRelatorio(true);
    }//GEN-LAST:event_onVisualizar

    
    private void onCancelar(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCancelar
        fechar();
    }//GEN-LAST:event_onCancelar

    
    /**
     * Print path. It has the same order as onVisualizar (dispose, then build the report),
     * differing only in the false flag.
     */
    private void onImprimir(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onImprimir
        fechar();
        imprimirRelatorio(false);
    }//GEN-LAST:event_onImprimir
    
    /**
     * Hotkey counterparts of the three button handlers, in the same order of steps: close first,
     * then build the report when one is requested.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        fechar();
        imprimirRelatorio(false);
    }

    protected void eventoF7() {
        fechar();
        imprimirRelatorio(true);
    }

    /**
     * Single close point used by every path. imprimirRelatorio calls it again after starting the
     * report, so a successful print or preview runs dispose twice.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds and shows the report for the typed Rcms number. A blank or whitespace-only field, for
     * example "  ", triggers an alert and returns before any report object is created. Otherwise
     * the text is converted with new Integer and passed as the last argument, after the stored
     * context and this dialog. Calling exibirRelatorio on the new report object starts the output.
     */
    private void imprimirRelatorio(boolean exibirRelatorio) {
        if (campoRcms.getText().trim().length() == 0) {
            Util.mensagemAlerta("Informe o número da Rcms.");
            return;
        }
        Util.parseSqlInt(campoRcms.getText());
        // The argument order must match the RptRcmsCotacao constructor. The boolean chooses
        // preview (true) or print (false), and the converted field value goes last.
        new RptRcmsCotacao(acesso, exibirRelatorio, idOrgao, exercicio, idRcms,filtro, this,new Integer(campoRcms.getText())).exibirRelatorio();
        fechar();
    }

    /**
     * Swing components assigned in initComponents. They exist only on instances built with the
     * five-argument constructor.
     */
    private javax.swing.ButtonGroup grupoFormato;
    private javax.swing.ButtonGroup grupoOpcoes;
    private javax.swing.JButton botaoCancelar;
    private javax.swing.JButton botaoImprimir;
    private javax.swing.JButton botaoVisualizar;
    private javax.swing.JLabel rotuloInstrucao;
    private javax.swing.JLabel rotuloIcone;
    private javax.swing.JPanel painelCabecalho;
    private javax.swing.JPanel painelRodape;
    private javax.swing.JPanel painelBotoes;
    private javax.swing.JSeparator separadorCentro;
    private javax.swing.JSeparator separadorBotoes;
    private javax.swing.JLabel rotuloRcms;
    private javax.swing.JLabel rotuloTitulo;
    private javax.swing.JPanel painelCentro;
    /**
     * Numeric input holding the Rcms number. imprimirRelatorio reads its text for the blank check
     * and again for the integer passed to the report.
     */
    private componente.EddyNumericField campoRcms;
    // End of variables declaration//GEN-END:variables
    
}
