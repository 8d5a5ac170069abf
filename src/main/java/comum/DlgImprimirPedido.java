/*
 * A modal Swing dialog for choosing filters and then printing or previewing a report of purchase
 * orders ("pedidos"). The header, filter and button panels are built once in initComponents. Every
 * button and F-key ends in either closeDialog or runReport. runReport joins the fixed query text
 * in the sql constant, a WHERE clause for the organ and fiscal year given to the constructor, and
 * one clause for each ticked filter. It passes the result to RptPedido and then disposes the
 * dialog. It returns early, leaving the dialog open, when the number range is reversed or
 * unreadable, or when the requester text is empty.
 */
package comum;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Dimension;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import relatorio.RptPedido;

public class DlgImprimirPedido extends HotkeyDialog {

    private ButtonGroup secondaryGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup optionsGroup;
    private JCheckBox numberCheckBox;
    private JCheckBox periodCheckBox;
    private JCheckBox requesterCheckBox;
    private JLabel numberToLabel;
    private JLabel subtitleLabel;
    private JLabel dateToLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel southPanel;
    private JPanel buttonPanel;
    private JSeparator filterSeparator;
    private JSeparator buttonSeparator;
    private JLabel titleLabel;
    private JPanel filterPanel;
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;
    private EddyNumericField startNumberField;
    private EddyNumericField endNumberField;
    private JTextField requesterField;

    /**
     * Session values stored by the five-argument constructor and passed on unchanged to RptPedido.
     * orgao and exercicio also restrict the query to one organ and one fiscal year.
     */
    private Acesso acesso;
    private int state = 0;
    private int exercicio;
    private String orgao;
    private String usuario;
    private String nomeSistema;
    private int tipo;

    /**
     * Builds and lays out the whole form: the header at PAGE_START, the filter panel in CENTER and
     * the buttons in SOUTH. It then packs the dialog. It must run before any other method reads a
     * component field, because those fields stay null until it runs.
     */
    private void initComponents() {
        optionsGroup = new javax.swing.ButtonGroup();
        secondaryGroup = new javax.swing.ButtonGroup();

        headerPanel = new javax.swing.JPanel();

        titleLabel = new javax.swing.JLabel();
        subtitleLabel = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();

        southPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        buttonSeparator = new javax.swing.JSeparator();
        previewButton = new javax.swing.JButton();

        filterPanel = new javax.swing.JPanel();
        periodCheckBox = new javax.swing.JCheckBox();
        numberCheckBox = new javax.swing.JCheckBox();
        startNumberField = new EddyNumericField();
        endNumberField = new EddyNumericField();
        numberToLabel = new javax.swing.JLabel();
        startDateField = new EddyFormattedTextField();
        dateToLabel = new javax.swing.JLabel();
        endDateField = new EddyFormattedTextField();
        filterSeparator = new javax.swing.JSeparator();
        requesterCheckBox = new javax.swing.JCheckBox();
        requesterField = new javax.swing.JTextField();

        // Closing the window disposes it, the same as Cancel and F5, so closing never needs its
        // own handler.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("EMISSÃO DE PEDIDO(S)");

        subtitleLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        // getResource looks the icon up on the classpath, so the image must be packaged under /img
        // inside the application's resources.
        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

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
        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelAction(evt);
            }
        });

        printButton.setFont(new java.awt.Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printAction(evt);
            }
        });

        buttonSeparator.setBackground(new java.awt.Color(238, 238, 238));
        buttonSeparator.setForeground(new java.awt.Color(183, 206, 228));

        previewButton.setFont(new java.awt.Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                previewAction(evt);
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
                    .add(printButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        southPanel.add(buttonPanel, java.awt.BorderLayout.CENTER);

        getContentPane().add(southPanel, java.awt.BorderLayout.SOUTH);

        filterPanel.setBackground(new java.awt.Color(250, 250, 250));

        periodCheckBox.setBackground(new java.awt.Color(250, 250, 250));
        periodCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
        periodCheckBox.setText("Período:");
        periodCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        periodCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        numberCheckBox.setBackground(new java.awt.Color(250, 250, 250));
        numberCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
        numberCheckBox.setText("Número :");
        numberCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        numberCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        startNumberField.setForeground(new java.awt.Color(0, 0, 255));
        startNumberField.setDecimalFormat("");
        startNumberField.setFont(new java.awt.Font("Dialog", 1, 11));
        startNumberField.setIntegerOnly(true);
        startNumberField.setName(""); // NOI18N
        // Typing in either number field ticks the Number check box. The user can start entering a
        // range without ticking the filter first, and runReport will still apply it.
        startNumberField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selectNumber(evt);
            }
        });

        endNumberField.setForeground(new java.awt.Color(0, 0, 255));
        endNumberField.setDecimalFormat("");
        endNumberField.setFont(new java.awt.Font("Dialog", 1, 11));
        endNumberField.setIntegerOnly(true);
        endNumberField.setName(""); // NOI18N
        endNumberField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selectNumberOnKey(evt);
            }
        });

        numberToLabel.setText("à");

        startDateField.setForeground(new java.awt.Color(0, 0, 255));
        startDateField.setFont(new java.awt.Font("Dialog", 1, 11));
        // Both date fields take input as two digits, two digits, four digits separated by slashes.
        // runReport converts this text with Util.brToJavaDate before quoting it into the query.
        startDateField.setMask("##/##/####");
        startDateField.setName(""); // NOI18N
        startDateField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selectPeriod(evt);
            }
        });

        dateToLabel.setText("à");

        endDateField.setForeground(new java.awt.Color(0, 0, 255));
        endDateField.setFont(new java.awt.Font("Dialog", 1, 11));
        endDateField.setMask("##/##/####");
        endDateField.setName(""); // NOI18N
        // The date fields work like the number fields: any key pressed in either of them ticks the
        // Period check box. requesterField has no such listener, so its check box is ticked only
        // by hand.
        endDateField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selectPeriodOnKey(evt);
            }
        });

        filterSeparator.setBackground(new java.awt.Color(239, 243, 231));
        filterSeparator.setForeground(new java.awt.Color(183, 206, 228));

        requesterCheckBox.setBackground(new java.awt.Color(250, 250, 250));
        requesterCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
        requesterCheckBox.setText("Requisitante :");
        requesterCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        requesterCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout filterLayout = new org.jdesktop.layout.GroupLayout(filterPanel);
        filterPanel.setLayout(filterLayout);
        filterLayout.setHorizontalGroup(
            filterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(filterSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
            .add(filterLayout.createSequentialGroup()
                .addContainerGap()
                .add(filterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(filterLayout.createSequentialGroup()
                        .add(periodCheckBox)
                        .add(8, 8, 8)
                        .add(startDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(dateToLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(endDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(filterLayout.createSequentialGroup()
                        .add(numberCheckBox)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(startNumberField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(numberToLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(endNumberField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(100, Short.MAX_VALUE))
            .add(filterLayout.createSequentialGroup()
                .addContainerGap()
                .add(requesterCheckBox)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, filterLayout.createSequentialGroup()
                .addContainerGap()
                .add(requesterField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                .addContainerGap())
        );
        filterLayout.setVerticalGroup(
            filterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(filterLayout.createSequentialGroup()
                .add(filterSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(filterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(periodCheckBox)
                    .add(startDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(dateToLabel)
                    .add(endDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(15, 15, 15)
                .add(filterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(numberCheckBox)
                    .add(startNumberField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(endNumberField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(numberToLabel))
                .add(17, 17, 17)
                .add(requesterCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(requesterField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        getContentPane().add(filterPanel, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes set above. centralizarForm depends on
        // that size, which is why the constructor calls it only after initComponents.
        pack();
    }

    /** Marks the number filter as selected when a key is pressed */
    private void selectNumberOnKey(java.awt.event.KeyEvent evt) {
            // The number fields share this behaviour: the start field calls selectNumber directly
            // and the end field reaches it through this method. A key event never unticks the box.
            selectNumber(evt);
    }

    /** Marks the number filter as selected */
    private void selectNumber(java.awt.event.KeyEvent evt) {
        numberCheckBox.setSelected(true);
    }

    /** Marks the period filter as selected when a key is pressed */
    private void selectPeriodOnKey(java.awt.event.KeyEvent evt) {
            selectPeriod(evt);
    }

    /** Marks the period filter as selected */
    private void selectPeriod(java.awt.event.KeyEvent evt) {
        periodCheckBox.setSelected(true);
    }

    /** Displays the report on a Print Preview window. */
    private void previewAction(java.awt.event.ActionEvent evt) {
        runReport(true);
    }

    /** Cancels the dialog */
    private void cancelAction(java.awt.event.ActionEvent evt) {
        closeDialog();
    }

    /** Sends the report to the printer */
    private void printAction(java.awt.event.ActionEvent evt) {
        runReport(false);
    }

    /** Eventos ao clicar no teclado */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * Passes false, which sends the report straight to the printer, the same as the Print button.
     */
    protected void eventoF6() {
        runReport(false);
    }

    /**
     * Passes true, which opens the preview window, the same as the Visualizar button.
     */
    protected void eventoF7() {
        runReport(true);
    }

    /** Coloca o formulário no centro da tela. */

    public void centralizarForm() {
        //Centraliza na Tela...
        Dimension screenSize = this.getToolkit().getScreenSize();
        // Centres the dialog by halving the leftover screen space on each axis. For example, a
        // 1920x1080 screen and a 340x300 dialog give the location (790, 390). If the dialog has
        // not been packed, its size is zero and its top-left corner lands on the screen centre.
        this.setLocation((int) (screenSize.getWidth() - this.getSize().getWidth()) / 2, (int) (screenSize.getHeight() - this.getSize().getHeight()) / 2);
    }

    /** Creates the dialog with the given parent and modality */
    public DlgImprimirPedido(java.awt.Frame parent, boolean modal) {
        // Only sets the owner and modality and builds no components. The five-argument constructor
        // chains here and then builds the form itself.
        super(parent, modal);
    }

    /** Creates new form DlgImprimirPedido */
    public DlgImprimirPedido(Acesso acesso, String orgao, int exercicio, String usuario, String nomeSistema) {

        // The dialog has no owner frame and is always modal.
        this((java.awt.Frame)null, true);
        // The form is built and packed before the stored fields and the centring. centralizarForm
        // needs the packed size, and every other method needs the components.
        initComponents();

        this.orgao = orgao;

        this.exercicio = exercicio;
        this.nomeSistema = nomeSistema;
        this.usuario = usuario;
        this.acesso = acesso;
        centralizarForm();
    }

    /** Closes the dialog */
    private void closeDialog() {
        dispose();
    }

    public void setId_of(String id) {
        
        // Filling both ends with the same id and ticking the Number filter makes runReport select
        // that one order. For example, id "42" yields "AND CP.ID_PEDIDO BETWEEN 42 AND 42".
        startNumberField.setText(id);
        endNumberField.setText(id);
        numberCheckBox.setSelected(true);
    }

    /**
     *  Builds the query from the selected filters and calls RptPedido.exibirRelatorio
     *  to display the report.
     */
    private void runReport(Boolean preview) {
        // The base restriction is always applied: only rows whose EXCLUIDA flag is 'N', for the
        // constructor's organ and year. The organ is wrapped by Util.quotarStr, while the year is
        // an int and is appended as a bare number. The leading "WHERE" relies on the trailing
        // space at the end of the sql constant.
        String whereClause = "WHERE C.EXCLUIDA = 'N' AND C.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND C.ID_EXERCICIO = " + exercicio + "\n";
        // Starts empty and collects one "AND ..." condition per ticked filter, in the order
        // period, number, requester. With no filters ticked, only the base restriction applies.
        String filterClause = "";
        // Sorts by the first selected column, CP.ID_PEDIDO, so the report lists orders in id
        // order.
        String orderClause = "ORDER BY 1";

        // The period filter uses the date texts as entered. Both bounds are converted from the
        // masked format and quoted, and BETWEEN includes both end dates.
        if (periodCheckBox.isSelected()) {
            filterClause += "AND CP.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(startDateField.getText()))
                    + " AND " + Util.quotarStr(Util.brToJavaDate(endDateField.getText())) + "\n";
        }

        if (numberCheckBox.isSelected()) {
            // Verificar inconsistencia de pedidos inicial e final.
            try {
                // The comparison reads the numeric values, but the clause below inserts the raw
                // field text. A reversed range such as 10 to 5 returns without running anything,
                // and the dialog stays open so the numbers can be corrected.
                if (startNumberField.getDoubleValue() > endNumberField.getDoubleValue()) {
                    return;
                }
                // For example, start 5 and end 10 append "AND CP.ID_PEDIDO BETWEEN 5 AND 10"
                // followed by a newline, and both ends are included.
                filterClause += "AND CP.ID_PEDIDO BETWEEN " + startNumberField.getText() + " AND " + endNumberField.getText() + "\n";
            } catch (ParseException ex) {
                // If either number can't be parsed, the trace goes to standard error and no report
                // is produced. The dialog also stays open in this case.
                ex.printStackTrace();
                return;
            }
        }

        if (requesterCheckBox.isSelected()) {
            // A ticked requester filter with an empty text box stops the report rather than
            // matching every requester.
            if (requesterField.getText().length() == 0) {
                return;
            }
            // Single quotes are doubled so the text stays inside the SQL literal
            filterClause += "AND UPPER(CP.REQUISITANTE) LIKE UPPER('%" + requesterField.getText().replace("'", "''") + "%')";
            
        }

        // Imprimir o relatório...
        String sql = DlgImprimirPedido.sql + whereClause + filterClause + orderClause;
        // Echoes the complete query text to standard output before the report is built.
        System.out.println(sql);
        // The preview flag selects between printing and the preview window. The remaining
        // constructor values are passed along with the built query, and exibirRelatorio produces
        // the output.
        new RptPedido(acesso, preview, sql, exercicio, orgao, usuario, nomeSistema).exibirRelatorio();

        // The dialog is disposed only after the report call returns. Every early return above
        // skips this, so the user's filter choices are kept for another try.
        closeDialog();
    }
    /**
     * The fixed SELECT and join part of the query, with no WHERE clause. Each purchase (C) is
     * joined to its items (IC) and the suppliers (F), then to order items (CPI) and their order
     * header (CP). The supplier join is a LEFT JOIN, so a purchase with no matching supplier still
     * appears, with empty supplier columns. Each result row is one order item line, combining the
     * order header, supplier details and item description. The text ends with a space so that the
     * WHERE clause runReport appends is kept separate.
     */
    public static final String sql =
            "SELECT CP.ID_PEDIDO, CP.DATA, CP.REQUISITANTE, C.ID_COMPRA,\n" +
            "F.NOME, F.ENDERECO, F.CIDADE, C.ID_RCMS, F.FONE_DDD, F.FONE, \n" +
            "CPI.QUANTIDADE, IC.UNIDADE, IC.ID_MATERIAL, IC.DESCRICAO, CPI.VL_UNITARIO \n" +
            "FROM COMPRA C\n" +
            "INNER JOIN COMPRA_ITEM IC ON IC.ID_COMPRA = C.ID_COMPRA AND IC.ID_ORGAO = C.ID_ORGAO AND IC.ID_EXERCICIO = C.ID_EXERCICIO\n" +
            "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO\n" +
            "INNER JOIN COMPRA_PEDIDO_ITEM CPI ON (CPI.ID_ITEMCOMPRA = IC.ID_ITEMCOMPRA) \n" +
            "INNER JOIN COMPRA_PEDIDO CP ON (CPI.ID_PEDIDO = CP.ID_PEDIDO AND CPI.ID_ORGAO = CP.ID_ORGAO AND CPI.ID_EXERCICIO = CP.ID_EXERCICIO) ";

    
}
