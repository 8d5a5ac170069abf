/*
 * Asks the user for a date and returns it as text only when it is a valid date whose year equals a
 * given year. The static lerData methods build the dialog, call setVisible, and once that returns
 * check the typed text again, returning it or null. confirmDate runs the same two checks when Ok
 * or F6 is pressed. If either check fails, it shows a warning and leaves the dialog open. Closing
 * the window without confirming therefore leads lerData to return null unless the typed text
 * already passes both checks.
 */
package comum;

import componente.HotkeyDialog;
import componente.Util;

public class DlgData extends HotkeyDialog {

    // O ano que a data deve possuir.
    private int ano;
    
    /**
     * Le uma data via janela.
     * @param prompt Mensagem de prompt.
     * @param ano O ano que a data deve possuir.
     * @return A data lida.
     */
    public static String lerData(java.awt.Frame frame, String prompt, int ano) {
        // Builds the dialog for a Frame owner. The constructors are private, so this and the
        // Dialog overload are the only ways in.
        DlgData dialog = new DlgData(frame, prompt, ano);
        dialog.setVisible(true);
        // The text is checked again after the dialog closes, because closing the window skips
        // confirmDate. Thanks to the short-circuiting ||, the year is parsed only when isDate has
        // accepted the text. For ano 2023, a date whose parsed year is 2022 returns null.
        if (!Util.isDate(dialog.jFormtxtData.getText())
                || ano != Util.extrairInteiro(Util.getAno(Util.parseBrStrToDate(dialog.jFormtxtData.getText())))) {
            return null;
        }
        return dialog.jFormtxtData.getText();
    }

    /**
     * Le uma data via janela.
     * @param prompt Mensagem de prompt.
     * @param ano O ano que a data deve possuir.
     * @return A data lida.
     */
    public static String lerData(java.awt.Dialog frame, String prompt, int ano) {
        // Same flow as the Frame overload, for a Dialog owner.
        DlgData dialog = new DlgData(frame, prompt, ano);
        dialog.setVisible(true);
        if (!Util.isDate(dialog.jFormtxtData.getText())
                || ano != Util.extrairInteiro(Util.getAno(Util.parseBrStrToDate(dialog.jFormtxtData.getText())))) {
            return null;
        }
        return dialog.jFormtxtData.getText();
    }

    /**
     * Shared by both constructors. It builds the form, stores ano and the prompt, then centres the
     * window.
     */
    private void setup(String prompt, int ano) {
        // Inicializa o formulario
        initComponents();
        // Sizes the window first, because the centring below reads getSize.
        pack();

        // Arma a mensagem de prompt
        this.ano = ano;
        jLabMessage.setText(prompt);

        // Aparece na parte central do monitor
        java.awt.Dimension screenSize = getToolkit().getScreenSize();
        // Centres by halving the free space on each axis. A 300x200 dialog on a 1920x1080 screen
        // lands at (810, 440).
        setLocation((int) (screenSize.getWidth() - getSize().getWidth()) / 2, (int) (screenSize.getHeight() - getSize().getHeight()) / 2);
    }

    /**
     * Passes the modal flag first here, while the Frame constructor passes it second.
     */
    private DlgData(java.awt.Dialog parent, String prompt, int ano) {
        super(true, parent);
        setup(prompt, ano);
    }

    private DlgData(java.awt.Frame parent, String prompt, int ano) {
        super(parent, true);
        setup(prompt, ano);

    }
    
    /**
     * Performs the same check as the Ok button, whose label names F6.
     */
    protected void eventoF6() {
        confirmDate((java.awt.event.ActionEvent) null);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds the form and connects window focus to onFocusGained and the Ok button to
        // confirmDate.
        contentPanel = new javax.swing.JPanel();
        jLabMessage = new javax.swing.JLabel();
        jLabDate = new javax.swing.JLabel();
        jFormtxtData = new componente.EddyFormattedTextField();
        jTratti4 = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        jTratti1 = new javax.swing.JSeparator();
        jButBOk = new javax.swing.JButton();
        jTratti2 = new javax.swing.JSeparator();
        jLabTit = new javax.swing.JLabel();

        // Closing with the window button disposes the dialog without running confirmDate, which is
        // why lerData checks the text again.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Data");
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onFocusGained(evt);
            }
        });

        contentPanel.setBackground(new java.awt.Color(247, 247, 220));
        jLabMessage.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabMessage.setText("Mensagem");
        jLabDate.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabDate.setForeground(new java.awt.Color(0, 51, 255));
        jLabDate.setText("Data:");
        jFormtxtData.setBackground(new java.awt.Color(250, 250, 250));
        jFormtxtData.setForeground(new java.awt.Color(0, 51, 255));
        jFormtxtData.setFont(new java.awt.Font("Dialog", 1, 11));
        // Restricts input to two digits, two digits and four digits separated by slashes.
        jFormtxtData.setMask("##/##/####");
        jFormtxtData.setName("DATA");
        jTratti4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/calendario2_48.png")));
        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        jTratti1.setBackground(new java.awt.Color(238, 238, 238));
        jTratti1.setForeground(new java.awt.Color(183, 206, 228));
        jButBOk.setFont(new java.awt.Font("Dialog", 0, 11));
        jButBOk.setMnemonic('O');
        jButBOk.setText("F6 - Ok");
        jButBOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmDate(evt);
            }
        });

        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jTratti1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jButBOk)
                .add(12, 12, 12))
        );
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(buttonPanelLayout.createSequentialGroup()
                .add(jTratti1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jButBOk)
                .addContainerGap())
        );
        jTratti2.setBackground(new java.awt.Color(239, 243, 231));
        jTratti2.setForeground(new java.awt.Color(183, 206, 228));
        jLabTit.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabTit.setText("DATA");
        org.jdesktop.layout.GroupLayout contentPanelLayout = new org.jdesktop.layout.GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jLabTit)
                .add(jLabMessage))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 160, Short.MAX_VALUE)
                .add(jTratti4)
                .addContainerGap())
                .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabDate)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jFormtxtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 72, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(165, Short.MAX_VALUE))
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jTratti2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
        );
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(jTratti4)
                .add(org.jdesktop.layout.GroupLayout.LEADING, contentPanelLayout.createSequentialGroup()
                .add(jLabTit)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabMessage)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jTratti2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 23, Short.MAX_VALUE)
                .add(contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabDate)
                .add(jFormtxtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(26, 26, 26)
                .add(buttonPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(contentPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(contentPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pack();
    }//GEN-END:initComponents

    /**
     * When the dialog gains focus, the date field takes it and its text is selected, so typing
     * replaces the current value.
     */
    private void onFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_onFocusGained
        // Dá o foco
        jFormtxtData.requestFocus();
        jFormtxtData.selectAll();
    }//GEN-LAST:event_onFocusGained

    /**
     * Keeps the dialog open on an invalid date or a wrong year, warning each time. Only a date
     * that passes both checks disposes the window, after which lerData checks it once more and
     * returns the text.
     */
    private void confirmDate(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButBOkActionPerformed

        // Verifica a data
        if (!Util.isDate(jFormtxtData.getText())) {
            // Warns and returns without closing, so the user can correct the entry.
            Util.mensagemAlerta("Data inválida!");
            return;
        }

        // Verifica o ano
        if (ano != Util.extrairInteiro(Util.getAno(Util.parseBrStrToDate(jFormtxtData.getText())))) {
            // Reached only for a valid date. With ano 2024, a valid date in 2023 stops here.
            Util.mensagemAlerta("O ano da data deve ser igual ao do exercício corrente!");
            return;
        }

        // Fecha a janela
        dispose();
    }//GEN-LAST:event_jButBOkActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel contentPanel;
    private componente.EddyFormattedTextField jFormtxtData;
    private javax.swing.JButton jButBOk;
    private javax.swing.JLabel jLabDate;
    private javax.swing.JLabel jLabMessage;
    private javax.swing.JLabel jLabTit;
    private javax.swing.JSeparator jTratti1;
    private javax.swing.JSeparator jTratti2;
    private javax.swing.JLabel jTratti4;
    // End of variables declaration//GEN-END:variables
}
