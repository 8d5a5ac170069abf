/*
 * Modal dialog that collects a month range and an optional ficha range, appends a WHERE clause
 * built from them to the fixed SELECT in sql, and turns the rows into Tabela beans. It fills the
 * JasperReports template with those beans plus the organ's name and brasao, then prints or
 * previews. The three buttons and F5, F6 and F7 go to dispose() or runReport. acesso, orgao,
 * exercicio, usuario and nomeSistema are set by the constructor and read by runReport. The dialog
 * closes only after a successful report; an empty result or a failure leaves it open.
 */
package comum;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Impressao das cotas mensais por subelemento (CONTABIL_COTA), aberta pela CotaMensalSubelemento.
 * Relatorio /rpt/cota_mensal.jasper.
 */
public class DlgImprimirCota extends HotkeyDialog {

    /**
     * Index i holds month i + 1. It fills both combos, with id i + 1, and maps C.MES back to a
     * name in getRelatorio: 1 becomes MESES[0], JANEIRO.
     */
    private static final String[] MESES = {"JANEIRO", "FEVEREIRO", "MAR\u00c7O", "ABRIL", "MAIO", "JUNHO", "JULHO",
        "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"};

    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private JCheckBox fichaCheckBox;
    private JLabel monthLabel;
    private JLabel monthToLabel;
    private JLabel fichaToLabel;
    private JLabel subtitleLabel;
    private JLabel iconLabel;
    private JLabel titleLabel;
    private JPanel headerPanel;
    private JPanel southPanel;
    private JPanel buttonPanel;
    private JPanel filterPanel;
    private JSeparator filterSeparator;
    private JSeparator buttonSeparator;
    /**
     * Items are CampoValor whose id is the month number as text, pasted straight into the BETWEEN
     * of the SQL.
     */
    private JComboBox startMonthCombo;
    private JComboBox endMonthCombo;
    /**
     * Integer-only fields; a key pressed in either of them ticks fichaCheckBox.
     */
    private EddyNumericField startFichaField;
    private EddyNumericField endFichaField;

    private Acesso acesso;
    private String orgao;
    private int exercicio;
    private String usuario;
    private String nomeSistema;

    /**
     * The column order matters: getRelatorio reads by position 0 to 6 (ficha, ficha's despesa code
     * and name, subelement code and name, month, value). D is joined through the ficha's
     * ID_REGDESPESA and S through the cota's own. There is no WHERE here; runReport appends it
     * before ORDER BY.
     */
    public static final String sql =
            "SELECT C.ID_FICHA, D.ID_DESPESA, D.NOME, S.ID_DESPESA, S.NOME, C.MES, C.VALOR\n" +
            "FROM CONTABIL_COTA C\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = C.ID_FICHA AND F.ID_ORGAO = C.ID_ORGAO AND F.ID_EXERCICIO = C.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n" +
            "INNER JOIN CONTABIL_DESPESA S ON S.ID_REGDESPESA = C.ID_REGDESPESA\n";

    /**
     * @param idFicha ficha inicial do filtro ("0" = todas)
     * @param mes primeiro mes do periodo
     */
    public DlgImprimirCota(Acesso acesso, String idFicha, String orgao, int exercicio, String usuario, String nomeSistema, int mes) {
        // Null owner and modal = true, so showing the dialog blocks the caller until it is
        // disposed.
        super((java.awt.Frame) null, true);
        // initComponents must run first: the combos and fields filled below are created there.
        initComponents();
        this.acesso = acesso;
        this.orgao = orgao;
        this.exercicio = exercicio;
        this.usuario = usuario;
        this.nomeSistema = nomeSistema;
        for (int i = 0; i < MESES.length; i++) {
            startMonthCombo.addItem(new CampoValor(MESES[i], String.valueOf(i + 1)));
            endMonthCombo.addItem(new CampoValor(MESES[i], String.valueOf(i + 1)));
        }
        // mes is 1-based: mes 3 selects index 2 (MARÇO). The end combo starts at DEZEMBRO, so the
        // default range runs to the end of the year.
        startMonthCombo.setSelectedIndex(mes - 1);
        endMonthCombo.setSelectedIndex(MESES.length - 1);
        // "0" leaves the ficha filter off and both fields empty; any other id fills both ends with
        // the same ficha, which gives a range of one.
        if (!idFicha.equals("0")) {
            startFichaField.setText(idFicha);
            endFichaField.setText(idFicha);
            fichaCheckBox.setSelected(true);
        }
        // Uses the size set by pack() at the end of initComponents.
        centralizarForm();
    }

    private void centralizarForm() {
        Dimension screenSize = this.getToolkit().getScreenSize();
        // Screen size minus dialog size, halved: a 1366-pixel-wide screen and a 340-pixel dialog
        // give x = 513.
        this.setLocation((int) (screenSize.getWidth() - this.getSize().getWidth()) / 2, (int) (screenSize.getHeight() - this.getSize().getHeight()) / 2);
    }

    /**
     * Overriding the hooks is what makes HotkeyDialog enable F5, F6 and F7; they do the same as
     * the three buttons.
     */
    protected void eventoF5() {
        dispose();
    }

    protected void eventoF6() {
        runReport(false);
    }

    protected void eventoF7() {
        runReport(true);
    }

    /** Monta o filtro com as opcoes marcadas e emite o relatorio. */
    private void runReport(boolean preview) {
        // orgao goes through Util.quotarStr, while exercicio and the month ids are numbers
        // inserted as they are. Start MARÇO and end DEZEMBRO give "AND C.MES BETWEEN 3 AND 12"; a
        // start month later than the end month matches nothing and ends in the warning below.
        String filterClause = "WHERE C.ID_ORGAO = " + Util.quotarStr(orgao) + " AND C.ID_EXERCICIO = " + exercicio + "\n"
                + "AND C.MES BETWEEN " + ((CampoValor) startMonthCombo.getSelectedItem()).getId()
                + " AND " + ((CampoValor) endMonthCombo.getSelectedItem()).getId() + "\n";
        if (fichaCheckBox.isSelected()) {
            // Both ends of the ficha range are inclusive, as BETWEEN is, and are read with
            // Util.extrairInteiro.
            filterClause += "AND C.ID_FICHA BETWEEN " + Util.extrairInteiro(startFichaField.getText())
                    + " AND " + Util.extrairInteiro(endFichaField.getText()) + "\n";
        }
        // The beans reach the data source in this order: by ficha, then subelement code, then
        // month.
        List lista = getRelatorio(sql + filterClause + "ORDER BY C.ID_FICHA, S.ID_DESPESA, C.MES");
        // No rows: only a warning is shown, no report is made, and the dialog stays open for new
        // choices.
        if (lista.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Nenhuma cota encontrada!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String nomeOrgao = "";
        byte[] brasao = null;
        // Errors while reading this row are only printed, and the report still goes on with a
        // blank organ name and no brasao.
        ResultSet rs = acesso.getQuery("SELECT NOME, BRASAO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(orgao));
        try {
            if (rs.next()) {
                nomeOrgao = rs.getString(1);
                brasao = rs.getBytes(2);
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An ImageIcon made with no arguments has a null image, so the "brasao" parameter is null
        // when the organ has no image stored.
        ImageIcon imgBrasao = new ImageIcon();
        if (brasao != null) {
            imgBrasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        // Keyed by the parameter names the template reads; the bean list supplies the detail rows.
        Map parameters = new HashMap();
        parameters.put("orgao", nomeOrgao);
        parameters.put("brasao", imgBrasao.getImage());
        parameters.put("exercicio", String.valueOf(exercicio));
        parameters.put("empresa", nomeSistema);
        // User name, a dash, then today's date as formatted by Util.parseSqlToBrDate.
        parameters.put("usuario_data", usuario + " - " + Util.parseSqlToBrDate(new java.util.Date()));
        try {
            // The template is loaded from the classpath. JRBeanCollectionDataSource reads each
            // Tabela through its getters: ficha, subelemento, mes and valor.
            JasperPrint jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/cota_mensal.jasper"), parameters, new JRBeanCollectionDataSource(lista));
            if (preview) {
                // false for exitOnClose, so closing the viewer does not end the JVM.
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                // false means printing goes straight to the default printer, with no print dialog.
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            // Any failure to fill or print, including a missing template, shows this message and
            // keeps the dialog open.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
            return;
        }
        // Reached only when filling and printing or previewing succeeded.
        dispose();
    }

    /**
     * Converts each Object[] from Acesso.getMatrizPura into a Tabela; the indexes follow the
     * column order of sql.
     */
    private List getRelatorio(String sql) {
        List lista = new ArrayList();
        Vector linhas = acesso.getMatrizPura(sql);
        for (int i = 0; i < linhas.size(); i++) {
            Object[] l = (Object[]) linhas.get(i);
            Tabela t = new Tabela();
            // Ficha number formatted with "0000", then the ficha's despesa code passed through the
            // mask with Util.mascarar, then its name.
            t.ficha = Util.formatar("0000", l[0]) + " - " + Util.mascarar("0.0.00.00.00", Util.extrairStr(l[1])) + " " + Util.extrairStr(l[2]);
            t.subelemento = Util.mascarar("0.0.00.00.00*", Util.extrairStr(l[3])) + " - " + Util.extrairStr(l[4]);
            // C.MES must be 1 to 12: 1 maps to MESES[0]; any other value throws
            // ArrayIndexOutOfBoundsException.
            t.mes = MESES[Util.extrairInteiro(l[5]) - 1];
            t.valor = Util.extrairDouble(l[6]);
            lista.add(t);
        }
        return lista;
    }

    /** Linha do relatorio. */
    public static class Tabela {
        private String ficha, subelemento, mes;
        private double valor;

        public String getFicha() { return ficha; }
        public String getSubelemento() { return subelemento; }
        public String getMes() { return mes; }
        public double getValor() { return valor; }
    }

    /**
     * Builds the header (title, subtitle, icon) at PAGE_START, the filters in CENTER and the
     * buttons in SOUTH. The final pack() sets the size that centralizarForm relies on.
     */
    private void initComponents() {
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        buttonSeparator = new JSeparator();
        previewButton = new JButton();
        filterPanel = new JPanel();
        fichaCheckBox = new JCheckBox();
        monthLabel = new JLabel();
        startMonthCombo = new JComboBox();
        monthToLabel = new JLabel();
        endMonthCombo = new JComboBox();
        startFichaField = new EddyNumericField();
        fichaToLabel = new JLabel();
        endFichaField = new EddyNumericField();
        filterSeparator = new JSeparator();

        // Closing the window disposes it, the same as F5 or Cancelar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("COTAS MENSAIS");
        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        org.jdesktop.layout.GroupLayout headerLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerLayout);
        headerLayout.setHorizontalGroup(
            headerLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 38, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        headerLayout.setVerticalGroup(
            headerLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerLayout.createSequentialGroup()
                .addContainerGap()
                .add(titleLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(subtitleLabel)
                .addContainerGap(13, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, headerLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        getContentPane().add(headerPanel, java.awt.BorderLayout.PAGE_START);

        southPanel.setLayout(new java.awt.BorderLayout());
        southPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        buttonPanel.setOpaque(false);

        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Each button calls the same method as its F-key hook, so mouse and keyboard behave the
        // same.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        printButton.setFont(new java.awt.Font("Dialog", 0, 11));
        printButton.setMnemonic('I');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runReport(false);
            }
        });
        buttonSeparator.setForeground(new java.awt.Color(183, 206, 228));
        previewButton.setFont(new java.awt.Font("Dialog", 0, 11));
        previewButton.setMnemonic('V');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runReport(true);
            }
        });

        org.jdesktop.layout.GroupLayout buttonLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonLayout);
        buttonLayout.setHorizontalGroup(
            buttonLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(previewButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(buttonSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
        );
        buttonLayout.setVerticalGroup(
            buttonLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonLayout.createSequentialGroup()
                .add(buttonSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(buttonLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(previewButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(printButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        southPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);
        getContentPane().add(southPanel, java.awt.BorderLayout.SOUTH);

        filterPanel.setBackground(new java.awt.Color(250, 250, 250));
        // One check and two fields share the styling and the auto-tick behaviour of the helpers
        // below.
        configurarCheck(fichaCheckBox, "Ficha :");
        configurarNumero(startFichaField, fichaCheckBox);
        configurarNumero(endFichaField, fichaCheckBox);
        monthLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        monthLabel.setText("M\u00eas :");
        startMonthCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        endMonthCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        monthToLabel.setText("\u00e0");
        fichaToLabel.setText("\u00e0");
        filterSeparator.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout filterLayout = new org.jdesktop.layout.GroupLayout(filterPanel);
        filterPanel.setLayout(filterLayout);
        filterLayout.setHorizontalGroup(
            filterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(filterSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
            .add(filterLayout.createSequentialGroup()
                .addContainerGap()
                .add(filterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(monthLabel)
                    .add(fichaCheckBox))
                .add(8, 8, 8)
                .add(filterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(startMonthCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(startFichaField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(filterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(monthToLabel)
                    .add(fichaToLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(filterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(endMonthCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(endFichaField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(80, Short.MAX_VALUE))
        );
        filterLayout.setVerticalGroup(
            filterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(filterLayout.createSequentialGroup()
                .add(filterSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(filterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(monthLabel)
                    .add(startMonthCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(monthToLabel)
                    .add(endMonthCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(15, 15, 15)
                .add(filterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(fichaCheckBox)
                    .add(startFichaField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(fichaToLabel)
                    .add(endFichaField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(23, Short.MAX_VALUE))
        );
        getContentPane().add(filterPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void configurarCheck(JCheckBox check, String texto) {
        check.setBackground(new java.awt.Color(250, 250, 250));
        check.setFont(new java.awt.Font("Dialog", 0, 11));
        check.setText(texto);
        check.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        check.setMargin(new java.awt.Insets(0, 0, 0, 0));
    }

    private void configurarNumero(EddyNumericField campo, JCheckBox check) {
        campo.setForeground(new java.awt.Color(0, 0, 255));
        // Resets to the default pattern; setIntegerOnly then turns off grouping and decimals, so
        // the filter accepts digits only.
        campo.setDecimalFormat("");
        campo.setFont(new java.awt.Font("Dialog", 1, 11));
        campo.setIntegerOnly(true);
        // Typing a bound ticks the ficha filter, so it applies without a click on the checkbox.
        campo.addKeyListener(marcar(check));
    }

    /** Marca o filtro quando se digita no seu campo. */
    private java.awt.event.KeyAdapter marcar(final JCheckBox check) {
        return new java.awt.event.KeyAdapter() {
            // Fires for any key pressed in the field, even one that types nothing, such as an
            // arrow or Backspace.
            public void keyPressed(java.awt.event.KeyEvent evt) {
                check.setSelected(true);
            }
        };
    }
}
