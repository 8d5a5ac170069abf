/*
 * Shows a modal dialog where the user picks filters for printing supply orders, then builds the
 * report query and hands it to RptOrdemConferencia for printing or preview. The fixed SELECT in
 * sql is joined with a WHERE clause that gerarRelatorio assembles from the scope radios and the
 * period, number and supplier checkboxes. Typing in any filter field ticks that filter's checkbox,
 * so the user rarely has to tick it by hand. The supplier lookups on focus loss set
 * fornecedorEncontrado, and gerarRelatorio reads that flag before it accepts a supplier filter.
 * Only the five-argument constructor builds the components, so that is the one callers must use.
 */
package comum;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptOrdemConferencia;

/**
 * Dialog extending HotkeyDialog whose F5, F6 and F7 overrides run the same actions as the Cancel,
 * Print and Preview buttons, so keyboard and mouse behave alike.
 */
public class DlgImprimirOrdemConferencia extends HotkeyDialog {

    private ButtonGroup buttonGroupData;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup scopeGroup;
    private JCheckBox numberCheck;
    private JCheckBox supplierCheck;
    private JCheckBox periodCheck;
    private JLabel numberToLabel;
    private JLabel subtitleLabel;
    private JLabel dateToLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator buttonSeparator;
    private JSeparator periodSeparator;
    private JSeparator supplierSeparator;
    private JLabel titleLabel;
    private JPanel centerPanel;
    private JRadioButton userOnlyRadio;
    private JRadioButton allRadio;
    private EddyNumericField supplierIdField;
    private EddyFormattedTextField dateStartField;
    private EddyFormattedTextField dateEndField;
    private EddyNumericField numberStartField;
    private EddyNumericField numberEndField;
    private JTextField supplierNameField;
    /**
     * Database access handed to the supplier lookups and to the report; it is set only by the
     * five-argument constructor.
     */
    Acesso acesso;
    int visao = 0;
    int exercicio;
    /**
     * Organ id and fiscal year both feed the mandatory part of the WHERE clause and are passed on
     * to the report and the supplier searches.
     */
    String orgao;
    /**
     * Operator name, used both in the "only this user" radio label and in the C.OPERADOR
     * condition.
     */
    String usuario;
    String subtitulo;
    int ultimoIdSelecionado;
    /**
     * Base query with no WHERE or ORDER BY, which gerarRelatorio appends. It returns one row per
     * order item, carrying the order header, expense and sub-element, supplier, units, RCMS note
     * and destination. The inner joins drop any order with no items, or whose ficha, expense,
     * sub-element or unit has no match. The left joins keep orders that lack a supplier, material,
     * parent unit, RCMS or destination. DESCRICAO uses the material name when a material matches
     * and the item's own text otherwise.
     */
    public static final String sql = "SELECT C.ID_COMPRA, C.DATA, C.VENCIMENTO, C.ID_FICHA, C.TIPO_COMPRA, C.ID_MODALIDADE, D.ID_DESPESA, D.NOME, S.ID_DESPESA, S.NOME,\n" +
            "F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.BAIRRO, F.CIDADE, F.ESTADO, F.CPF_CNPJ, U.ID_UNIDADE, U.NOME, E.ID_UNIDADE, E.NOME, \n" +
            "IC.QUANTIDADE, IC.UNIDADE, IC.ID_MATERIAL, case when M.ID_MATERIAL is null then IC.DESCRICAO else M.NOME end as DESCRICAO, IC.VL_UNITARIO, IC.VALOR, F.ID_TIPO, C.VL_DESCONTO, C.OPERADOR, C.ID_RCMS, C.ID_PROCESSO, C.ID_LICITACAO, \n" +
            "C.VL_IPI, F.NUMERO, F.CEP, F.FONE_DDD, F.FONE, DE.NOME, R.OBSERVACAO, C.ID_CONTRATO \n" +
            "FROM COMPRA C\n" +
            "INNER JOIN COMPRA_ITEM IC ON IC.ID_COMPRA = C.ID_COMPRA AND IC.ID_ORGAO = C.ID_ORGAO AND IC.ID_EXERCICIO = C.ID_EXERCICIO\n" +
            "LEFT JOIN ESTOQUE_MATERIAL M ON IC.ID_MATERIAL = M.ID_MATERIAL\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON  D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "INNER JOIN CONTABIL_DESPESA S ON  S.ID_REGDESPESA = C.ID_SUBELEMENTO\n" +
            "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_UNIDADE E ON  E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
            "LEFT JOIN CONTABIL_UNIDADE U ON  U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "LEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO\n" +
            "LEFT JOIN ESTOQUE_DESTINO DE ON DE.ID_DESTINO = R.ID_DESTINO\n";
    // Set when the supplier lookup by id or by name returned a result
    private boolean fornecedorEncontrado = false;

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // scopeGroup makes the "all orders" and "only this user" radios mutually exclusive, and
        // gerarRelatorio queries it to pick the operator condition.
        scopeGroup = new ButtonGroup();
        buttonGroupData = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        buttonSeparator = new JSeparator();
        previewButton = new JButton();
        centerPanel = new JPanel();
        periodCheck = new JCheckBox();
        numberCheck = new JCheckBox();
        numberStartField = new EddyNumericField();
        numberEndField = new EddyNumericField();
        numberToLabel = new JLabel();
        dateStartField = new EddyFormattedTextField();
        dateToLabel = new JLabel();
        dateEndField = new EddyFormattedTextField();
        userOnlyRadio = new JRadioButton();
        allRadio = new JRadioButton();
        periodSeparator = new JSeparator();
        topSeparator = new JSeparator();
        supplierCheck = new JCheckBox();
        supplierIdField = new EddyNumericField();
        supplierNameField = new JTextField();
        supplierSeparator = new JSeparator();

        // Closing the window disposes the dialog, just as Cancel and F5 do, so no report is
        // produced.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("EMISSÃO DE OFs");

        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath, so the image resource must be packaged with the
        // application for the dialog to build.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 121, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(titleLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(subtitleLabel)
                .addContainerGap(13, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(iconLabel)
                .addContainerGap())
        );

        getContentPane().add(headerPanel, BorderLayout.PAGE_START);

        footerPanel.setPreferredSize(new Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);

        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Each button delegates to a small handler that calls the same method as the matching
        // function key, so each action has one code path.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelAction(evt);
            }
        });

        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printAction(evt);
            }
        });

        buttonSeparator.setBackground(new Color(238, 238, 238));
        buttonSeparator.setForeground(new Color(183, 206, 228));

        previewButton.setFont(new Font("Dialog", 0, 11));
        // The preview button reuses the print button's mnemonic, so the key combination alone does
        // not tell the two apart.
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                previewAction(evt);
            }
        });

        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(93, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(previewButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
            .add(buttonSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 406, Short.MAX_VALUE)
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .add(buttonSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(previewButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(printButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        footerPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        centerPanel.setBackground(new Color(250, 250, 250));

        periodCheck.setBackground(new Color(250, 250, 250));
        periodCheck.setFont(new Font("Dialog", 0, 11));
        periodCheck.setText("Período:");
        periodCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        periodCheck.setMargin(new Insets(0, 0, 0, 0));

        numberCheck.setBackground(new Color(250, 250, 250));
        numberCheck.setFont(new Font("Dialog", 0, 11));
        numberCheck.setText("Número :");
        numberCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        numberCheck.setMargin(new Insets(0, 0, 0, 0));

        numberStartField.setForeground(new Color(0, 0, 255));
        numberStartField.setDecimalFormat("");
        numberStartField.setFont(new Font("Dialog", 1, 11));
        numberStartField.setIntegerOnly(true);
        numberStartField.setName("");
        // Any key pressed in the start-number field ticks the number filter, so typing a range
        // turns the filter on without a separate click.
        numberStartField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                selectNumberFilter(evt);
            }
        });

        numberEndField.setForeground(new Color(0, 0, 255));
        numberEndField.setDecimalFormat("");
        numberEndField.setFont(new Font("Dialog", 1, 11));
        numberEndField.setIntegerOnly(true);
        numberEndField.setName("");
        // The end-number field goes through selectNumberFilterKey, which ends up ticking the same
        // checkbox as the start field.
        numberEndField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                selectNumberFilterKey(evt);
            }
        });

        numberToLabel.setText("à");

        dateStartField.setForeground(new Color(0, 0, 255));
        dateStartField.setFont(new Font("Dialog", 1, 11));
        // Both date fields take a fixed mask of two, two and four digits; gerarRelatorio passes
        // their text to Util.parseSqlDate as entered.
        dateStartField.setMask("##/##/####");
        dateStartField.setName("");
        dateStartField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                selectPeriodFilter(evt);
            }
        });

        dateToLabel.setText("à");

        dateEndField.setForeground(new Color(0, 0, 255));
        dateEndField.setFont(new Font("Dialog", 1, 11));
        dateEndField.setMask("##/##/####");
        dateEndField.setName("");
        // As with the number fields, a key in the end date ticks the period filter through the Key
        // handler.
        dateEndField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                selectPeriodFilterKey(evt);
            }
        });

        userOnlyRadio.setBackground(new Color(250, 250, 250));
        scopeGroup.add(userOnlyRadio);
        userOnlyRadio.setFont(new Font("Dialog", 0, 11));
        userOnlyRadio.setText("Somente as do usuário:");
        userOnlyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        userOnlyRadio.setMargin(new Insets(0, 0, 0, 0));

        allRadio.setBackground(new Color(250, 250, 250));
        scopeGroup.add(allRadio);
        allRadio.setFont(new Font("Dialog", 0, 11));
        // "All orders" is selected at start, so by default gerarRelatorio adds no operator
        // condition.
        allRadio.setSelected(true);
        allRadio.setText("Todos as ordens de fornecimento");
        allRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        allRadio.setMargin(new Insets(0, 0, 0, 0));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        supplierCheck.setBackground(new Color(250, 250, 250));
        supplierCheck.setFont(new Font("Dialog", 0, 11));
        supplierCheck.setText("Fornecedor:");
        supplierCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        supplierIdField.setBackground(new Color(250, 250, 250));
        supplierIdField.setDecimalFormat("");
        supplierIdField.setFont(new Font("Dialog", 1, 11));
        supplierIdField.setIntegerOnly(true);
        supplierIdField.setName("ID_FORNECEDOR");
        // When the id field loses focus, the typed id is resolved to a supplier name, which also
        // sets or clears fornecedorEncontrado.
        supplierIdField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                lookupSupplierById(evt);
            }
        });
        supplierIdField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                selectSupplierFilter(evt);
            }
        });

        supplierNameField.setBackground(new Color(250, 250, 250));
        supplierNameField.setFont(new Font("Dialog", 1, 11));
        // When the name field loses focus, a similar-name search runs and may overwrite both the
        // id and the name fields.
        supplierNameField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                lookupSupplierByName(evt);
            }
        });
        supplierNameField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                selectSupplierFilterByName(evt);
            }
        });

        // Rows from top to bottom are the scope radios, the period, the number range and the
        // supplier, each row separated by a separator.
        org.jdesktop.layout.GroupLayout centerPanelLayout = new org.jdesktop.layout.GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(userOnlyRadio)
                    .add(allRadio))
                .addContainerGap())
            .add(periodSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 406, Short.MAX_VALUE)
            .add(topSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 406, Short.MAX_VALUE)
            .add(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(periodCheck)
                        .add(8, 8, 8)
                        .add(dateStartField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(dateToLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(dateEndField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(supplierCheck)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(supplierIdField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 52, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(supplierNameField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE))
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(numberCheck)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(numberStartField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(numberToLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(numberEndField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .add(supplierSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 406, Short.MAX_VALUE)
        );
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .add(topSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(9, 9, 9)
                .add(allRadio)
                .add(18, 18, 18)
                .add(userOnlyRadio)
                .add(15, 15, 15)
                .add(periodSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(periodCheck)
                    .add(dateStartField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(dateToLabel)
                    .add(dateEndField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(15, 15, 15)
                .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(numberCheck)
                    .add(numberStartField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(numberToLabel)
                    .add(numberEndField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(supplierSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(10, 10, 10)
                .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(supplierCheck)
                    .add(supplierIdField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(supplierNameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(18, Short.MAX_VALUE))
        );

        getContentPane().add(centerPanel, BorderLayout.CENTER);

        // pack gives the dialog its preferred size, which centralizarForm needs because it reads
        // getSize to center the window.
        pack();
    }// </editor-fold>

    /**
     * The event is ignored; passing null works because selectNumberFilter never reads its
     * argument.
     */
    private void selectNumberFilterKey(KeyEvent evt) {
        selectNumberFilter(null);
    }

    private void selectNumberFilter(KeyEvent evt) {
        numberCheck.setSelected(true);
    }

    /**
     * Same pattern as the number field: the end date delegates with null to the handler that ticks
     * the period filter.
     */
    private void selectPeriodFilterKey(KeyEvent evt) {
        selectPeriodFilter(null);
    }

    private void selectPeriodFilter(KeyEvent evt) {
        periodCheck.setSelected(true);
    }

    private void previewAction(ActionEvent evt) {
        gerarRelatorio(true);
    }

    private void cancelAction(ActionEvent evt) {
        fecharDlg();
    }

    private void printAction(ActionEvent evt) {
        gerarRelatorio(false);
    }

    /**
     * Only integer text triggers a lookup; for text such as "abc" the name is cleared and the
     * found flag reset, so a later supplier-filtered print is refused.
     */
    private void lookupSupplierById(FocusEvent evt) {
        if (Util.isInteger(supplierIdField.getText())) {
            supplierNameField.setText(findSupplierName(Integer.parseInt(supplierIdField.getText())));
        } else {
            supplierNameField.setText("");
            fornecedorEncontrado = false;
        }

    }

    /**
     * A key in the id field ticks the supplier filter even before any lookup has succeeded;
     * gerarRelatorio checks fornecedorEncontrado separately.
     */
    private void selectSupplierFilter(KeyEvent evt) {
        supplierCheck.setSelected(true);
    }

    /**
     * Runs on every focus loss from the name field, even if the text did not change, so leaving
     * the field can replace an id the user typed.
     */
    private void lookupSupplierByName(FocusEvent evt) {
        searchSupplier(supplierNameField.getText());
    }

    private void selectSupplierFilterByName(KeyEvent evt) {
        supplierCheck.setSelected(true);
    }

    /**
     * F5 closes without printing, the same as the Cancel button.
     */
    @Override
    protected void eventoF5() {
        fecharDlg();
    }

    /**
     * F6 sends the report to the printer (apenasVisualizar false), and F7 below only previews it.
     */
    @Override
    protected void eventoF6() {
        gerarRelatorio(false);
    }

    @Override
    protected void eventoF7() {
        gerarRelatorio(true);
    }

    /**
     * Centers the window on screen from its current size; for example, a 420x400 dialog on a
     * 1920x1080 screen is placed at (750, 340). The casts truncate before the division by two.
     */
    public void centralizarForm() {
        Dimension screenSize = getToolkit().getScreenSize();
        setLocation((int) (screenSize.getWidth() - getSize().getWidth()) / 2, (int) (screenSize.getHeight() - getSize().getHeight()) / 2);
    }

    /**
     * Only calls the superclass; it builds no components, so a dialog made this way alone has no
     * fields, and the other constructor calls it first.
     */
    public DlgImprimirOrdemConferencia(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

    }

    /**
     * The order matters: initComponents must run before the radio label is set, otherwise
     * userOnlyRadio is still null, and it must also run before centralizarForm so the packed size
     * is known. The null parent and true modal flag come from this(null, true).
     */
    public DlgImprimirOrdemConferencia(Acesso acesso, String orgao, int exercicio, String usuario, String subtitulo) {
        this(null, true);
        initComponents();
        this.orgao = orgao;
        this.exercicio = exercicio;
        this.subtitulo = subtitulo;
        this.usuario = usuario;
        userOnlyRadio.setText("Somente as do usuário: " + usuario);
        this.acesso = acesso;
        centralizarForm();
    }

    /**
     * Releases the dialog's window; every exit path, whether cancel, F5 or a successful report,
     * goes through here.
     */
    private void fecharDlg() {
        this.dispose();
    }

    /**
     * Builds the full query from sql plus a WHERE clause and an ORDER BY. The WHERE always limits
     * rows to non-deleted orders of the current organ and fiscal year. Each ticked filter adds an
     * "AND ..." line. For example, "only this user" plus supplier 15 yields the base clause, then
     * the operator condition, then "AND C.ID_FORNECEDOR = 15".
     */
    private void gerarRelatorio(Boolean apenasVisualizar) {
        String clausulaBase = "WHERE C.EXCLUIDA = 'N' AND C.ID_ORGAO = " + Util.quotarStr(orgao) + " AND C.ID_EXERCICIO = " + exercicio + "\n";
        String condicoes = "";
        String ordenacao = "";

        // With "all orders" the scope adds only a line break; with the other radio, rows are
        // limited to orders whose operator is the current user.
        if (scopeGroup.isSelected(allRadio.getModel())) {
            condicoes = "\n";
        } else if (scopeGroup.isSelected(userOnlyRadio.getModel())) {
            condicoes = "AND C.OPERADOR = " + Util.quotarStr(usuario) + "\n";
        }

        // BETWEEN includes both end dates; both fields are used as typed, so the user is expected
        // to fill both before ticking the period.
        if (periodCheck.isSelected()) {
            condicoes += "AND C.DATA BETWEEN " + Util.parseSqlDate(dateStartField.getText()) + " AND " + Util.parseSqlDate(dateEndField.getText()) + "\n";
        }

        // The order-number range is inclusive on both ends, like the period.
        if (numberCheck.isSelected()) {
            condicoes += "AND C.ID_COMPRA BETWEEN " + Util.parseSqlInt(numberStartField.getText()) + " AND " + Util.parseSqlInt(numberEndField.getText()) + "\n";
        }

        // A ticked supplier filter with no successful lookup stops here with an alert and leaves
        // the dialog open so the user can correct it. Otherwise the id field text is appended as
        // it stands.
        if (supplierCheck.isSelected()) {
            if (!fornecedorEncontrado) {
                Util.mensagemAlerta("Nenhum fornecedor foi selecionado!");
                return;
            } else {
                condicoes += "AND C.ID_FORNECEDOR = " + supplierIdField.getText() + "\n";
            }
        }

        // IC.DESCRICAO names the item table's own column, not the computed DESCRICAO alias, so
        // items within an order are sorted by their stored description even where the material
        // name is shown.
        ordenacao = "ORDER BY C.ID_COMPRA, IC.DESCRICAO";

        // Writes the final query to standard output before the report is built.
        System.out.println(sql + clausulaBase + condicoes + ordenacao);

        // The report receives the query and the session values; apenasVisualizar true means
        // preview only, false means print.
        RptOrdemConferencia relatorio = new RptOrdemConferencia(acesso, apenasVisualizar, sql + clausulaBase + condicoes + ordenacao, exercicio, orgao, usuario, subtitulo);
        // The dialog is disposed before the report is shown, so the report's window does not open
        // over this modal dialog.
        this.fecharDlg();
        relatorio.exibirRelatorio();

    }

    /**
     * Looks up the name for one supplier id in the current organ; a null result counts as not
     * found, and the flag is set to match the outcome.
     */
    private String findSupplierName(int ID_FORNECEDOR) {
        String nomeFornecedor = new String();
        nomeFornecedor = Funcao.buscarNomeFornecedor(acesso, orgao, ID_FORNECEDOR);

        if (nomeFornecedor != null) {
            fornecedorEncontrado = true;
            return nomeFornecedor;
        } else {
            fornecedorEncontrado = false;
            return "";
        }

    }

    /**
     * Uses the typed name as the search pattern and passes the fixed title "Fornecedores
     * similares" to the search.
     */
    private void searchSupplier(String nome) {

        applySupplierSearch(nome, "Fornecedores similares");
    }

    /**
     * Funcao.buscarFornecedor returns null or a pair holding the id at index 0 and the name at
     * index 1; the initial two-empty-string array is always replaced by that result.
     */
    private void applySupplierSearch(String padrao, String titulo) {
        String valor[] = {"", ""};

        valor = Funcao.buscarFornecedor(acesso, orgao, padrao, titulo);
        // On success both fields are filled and the flag set, so a later supplier-filtered print
        // uses this id.
        if (valor != null) {
            supplierIdField.setText(valor[0]);
            supplierNameField.setText(valor[1]);
            fornecedorEncontrado = true;
        } else {
            supplierIdField.setText("");
            supplierNameField.setText("");
            fornecedorEncontrado = false;
        }
    }
}
