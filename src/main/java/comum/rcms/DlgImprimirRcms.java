/*
 * Collects filters and a sort order for a listing of RCMS rows, builds SQL text from them and
 * hands it to RptListaRcms to print or preview. The seven-argument constructor supplies the
 * context: ID_ORGAO value, exercise, system name, secondary id, unit id and an all-units flag.
 * These stay fixed for the dialog's life. initComponents builds a header, a white options panel
 * and a bottom bar of three buttons. Print, preview, F6 and F7 all reach relatorio, which reads
 * the widgets, assembles the query and title, shows the report and then closes the dialog.
 */
package comum.rcms;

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
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListaRcms;

/**
 * Overrides the eventoF5, eventoF6 and eventoF7 hooks of HotkeyDialog so that the keys named on
 * the button labels do the same work as the buttons.
 */
public class DlgImprimirRcms extends HotkeyDialog {

    /**
     * Holds the four order radios. numberOrderRadio starts selected, and clicking a radio in a
     * ButtonGroup cannot clear the group, so relatorio normally finds one of the four selected.
     */
    private ButtonGroup orderGroup;
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    /**
     * Holds allRadio, deletedOnlyRadio and requesterOnlyRadio, with allRadio selected at start.
     * relatorio turns the selected one into the first AND line of the filter and the start of the
     * report title.
     */
    private ButtonGroup scopeGroup;
    /**
     * Each of the three range checkboxes is read on its own in relatorio, so any mix of period,
     * number and ficha ranges can be combined, each adding one BETWEEN line.
     */
    private JCheckBox fichaCheckBox;
    private JCheckBox numeroCheckBox;
    private JCheckBox periodoCheckBox;
    private JLabel numeroSeparatorLabel;
    private JLabel subtitleLabel;
    private JLabel periodoSeparatorLabel;
    private JLabel fichaSeparatorLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel buttonPanel;
    private JPanel buttonsInnerPanel;
    private JSeparator separatorTop;
    private JSeparator separatorBottom;
    private JSeparator buttonSeparator;
    private JSeparator separatorMiddle;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JRadioButton dateOrderRadio;
    private JRadioButton destinationOrderRadio;
    private JRadioButton deletedOnlyRadio;
    private JRadioButton fichaOrderRadio;
    private JRadioButton numberOrderRadio;
    private JRadioButton requesterOnlyRadio;
    private JRadioButton allRadio;
    /**
     * Masked date text is read back as typed, slashes included. It goes to Util.parseSqlDate for
     * the SQL and goes verbatim into the title.
     */
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;
    /**
     * Ficha and number bounds are integer-only fields, and their text is read only when the
     * matching checkbox is ticked.
     */
    private EddyNumericField fichaStartField;
    private EddyNumericField fichaEndField;
    private EddyNumericField numeroStartField;
    private EddyNumericField numeroEndField;
    /**
     * Read only when requesterOnlyRadio is selected: quoted for the USUARIO condition and placed
     * unchanged in the title.
     */
    private JTextField requesterField;
    /**
     * Not used by the dialog itself, only forwarded to RptListaRcms.
     */
    private Acesso acesso;
    /**
     * Appended unquoted to the WHERE clause as a plain int.
     */
    private int n_exercicio;
    private String w_id_orgao;
    /**
     * Together with w_id_secundario, only forwarded to the report constructor.
     */
    private String w_nome_sistema;
    private String w_id_secundario;
    /**
     * When false, relatorio adds an ID_UNIDADE condition built from w_id_unidade; when true,
     * w_id_unidade is never read.
     */
    private boolean w_todas;
    private String w_id_unidade;

    /**
     * Creates every widget and lays them out. It must run before relatorio, which reads the
     * widgets directly; only the seven-argument constructor calls it.
     */
    private void initComponents() {

        // Both groups exist before any radio is configured, so each radio can join its group as it
        // is set up below.
        scopeGroup = new ButtonGroup();
        orderGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        buttonPanel = new JPanel();
        buttonsInnerPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        buttonSeparator = new JSeparator();
        previewButton = new JButton();
        contentPanel = new JPanel();
        periodoCheckBox = new JCheckBox();
        numeroCheckBox = new JCheckBox();
        numeroStartField = new EddyNumericField();
        numeroEndField = new EddyNumericField();
        numeroSeparatorLabel = new JLabel();
        startDateField = new EddyFormattedTextField();
        periodoSeparatorLabel = new JLabel();
        endDateField = new EddyFormattedTextField();
        requesterOnlyRadio = new JRadioButton();
        allRadio = new JRadioButton();
        separatorMiddle = new JSeparator();
        separatorTop = new JSeparator();
        destinationOrderRadio = new JRadioButton();
        dateOrderRadio = new JRadioButton();
        numberOrderRadio = new JRadioButton();
        separatorBottom = new JSeparator();
        requesterField = new JTextField();
        deletedOnlyRadio = new JRadioButton();
        fichaCheckBox = new JCheckBox();
        fichaStartField = new EddyNumericField();
        fichaSeparatorLabel = new JLabel();
        fichaEndField = new EddyNumericField();
        fichaOrderRadio = new JRadioButton();

        // Closing the window from its frame releases it the same way fechar does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        headerPanel.setBackground(new Color(237, 237, 237));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("LISTAGEM DE RCMS");
        subtitleLabel.setFont(new Font("Dialog", 0, 12));
        subtitleLabel.setText("Selecione as opções para a impressão");
        // Loaded from the classpath root, so the image has to be packaged with the classes for the
        // header to build.
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(titleLabel).add(subtitleLabel)).
                addPreferredGap(LayoutStyle.RELATED, 88, Short.MAX_VALUE).add(iconLabel).addContainerGap()));
        headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().
                add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().add(titleLabel).addPreferredGap(LayoutStyle.RELATED).add(subtitleLabel)).
                add(2, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(12, 12, 12)));

        // "First" is the BorderLayout name for the top region. The header goes on top, the buttons
        // go South and the options go Center below.
        getContentPane().add(headerPanel, "First");

        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.setPreferredSize(new Dimension(100, 50));

        buttonsInnerPanel.setBackground(new Color(237, 237, 237));
        buttonsInnerPanel.setOpaque(false);

        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // The three button listeners only delegate, so the work stays in one place for both the
        // mouse and the function keys.
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });
        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onPrint(evt);
            }
        });
        buttonSeparator.setBackground(new Color(238, 238, 238));
        buttonSeparator.setForeground(new Color(183, 206, 228));

        previewButton.setFont(new Font("Dialog", 0, 11));
        previewButton.setMnemonic('O');
        previewButton.setText("F7 - Visualizar");
        previewButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onPreview(evt);
            }
        });
        // A flexible gap of at least 60 pushes the three buttons to the right, and the separator
        // spans the full width above them.
        GroupLayout buttonsInnerPanelLayout = new GroupLayout(buttonsInnerPanel);
        buttonsInnerPanel.setLayout(buttonsInnerPanelLayout);
        buttonsInnerPanelLayout.setHorizontalGroup(buttonsInnerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, buttonsInnerPanelLayout.createSequentialGroup().
                addContainerGap(60, Short.MAX_VALUE).add(printButton).addPreferredGap(LayoutStyle.RELATED).add(previewButton).addPreferredGap(LayoutStyle.RELATED).add(cancelButton).addContainerGap()).
                add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE));
        buttonsInnerPanelLayout.setVerticalGroup(buttonsInnerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, buttonsInnerPanelLayout.createSequentialGroup().
                add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).
                add(buttonsInnerPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).
                addContainerGap()));
        buttonPanel.add(buttonsInnerPanel, "Center");
        getContentPane().add(buttonPanel, "South");

        contentPanel.setBackground(new Color(255, 255, 255));

        periodoCheckBox.setBackground(new Color(250, 250, 250));
        periodoCheckBox.setFont(new Font("Dialog", 0, 11));
        periodoCheckBox.setText("Período:");
        periodoCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        periodoCheckBox.setMargin(new Insets(0, 0, 0, 0));

        numeroCheckBox.setBackground(new Color(250, 250, 250));
        numeroCheckBox.setFont(new Font("Dialog", 0, 11));
        numeroCheckBox.setText("Número :");
        numeroCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        numeroCheckBox.setMargin(new Insets(0, 0, 0, 0));

        // Number and ficha fields accept integers only, which keeps their text fit for
        // Util.parseSqlInt and for formatarNumero.
        numeroStartField.setForeground(new Color(0, 0, 255));
        numeroStartField.setDecimalFormat("####");
        numeroStartField.setFont(new Font("Dialog", 1, 11));
        numeroStartField.setIntegerOnly(true);
        numeroStartField.setName("");

        numeroEndField.setForeground(new Color(0, 0, 255));
        numeroEndField.setDecimalFormat("###");
        numeroEndField.setFont(new Font("Dialog", 1, 11));
        numeroEndField.setIntegerOnly(true);
        numeroEndField.setName("");

        numeroSeparatorLabel.setText("à");

        startDateField.setForeground(new Color(0, 0, 255));
        startDateField.setFont(new Font("Dialog", 1, 11));
        // The mask fixes the layout of two digits, two digits and four digits separated by
        // slashes, and that text is what parseSqlDate later receives.
        startDateField.setMask("##/##/####");
        startDateField.setName("");

        periodoSeparatorLabel.setText("à");

        endDateField.setForeground(new Color(0, 0, 255));
        endDateField.setFont(new Font("Dialog", 1, 11));
        endDateField.setMask("##/##/####");
        endDateField.setName("");

        // Group membership, not placement in the layout, makes the three scope radios mutually
        // exclusive.
        requesterOnlyRadio.setBackground(new Color(250, 250, 250));
        scopeGroup.add(requesterOnlyRadio);
        requesterOnlyRadio.setFont(new Font("Dialog", 0, 11));
        requesterOnlyRadio.setText("Somente as do requerente:");
        requesterOnlyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        requesterOnlyRadio.setMargin(new Insets(0, 0, 0, 0));

        allRadio.setBackground(new Color(250, 250, 250));
        scopeGroup.add(allRadio);
        allRadio.setFont(new Font("Dialog", 0, 11));
        // Default scope: all rows not marked as deleted.
        allRadio.setSelected(true);
        allRadio.setText("Todos as requisições");
        allRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        allRadio.setMargin(new Insets(0, 0, 0, 0));
        separatorTop.setBackground(new Color(239, 243, 231));
        separatorTop.setForeground(new Color(183, 206, 228));

        destinationOrderRadio.setBackground(new Color(250, 250, 250));
        orderGroup.add(destinationOrderRadio);
        destinationOrderRadio.setFont(new Font("Dialog", 0, 11));
        destinationOrderRadio.setText("Ordem de destino");
        destinationOrderRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        destinationOrderRadio.setMargin(new Insets(0, 0, 0, 0));

        dateOrderRadio.setBackground(new Color(250, 250, 250));
        orderGroup.add(dateOrderRadio);
        dateOrderRadio.setFont(new Font("Dialog", 0, 11));
        dateOrderRadio.setText("Ordem de data");
        dateOrderRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        dateOrderRadio.setMargin(new Insets(0, 0, 0, 0));

        numberOrderRadio.setBackground(new Color(250, 250, 250));
        orderGroup.add(numberOrderRadio);
        numberOrderRadio.setFont(new Font("Dialog", 0, 11));
        // Default order: by RCMS number.
        numberOrderRadio.setSelected(true);
        numberOrderRadio.setText("Ordem de número");
        numberOrderRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        numberOrderRadio.setMargin(new Insets(0, 0, 0, 0));

        requesterField.setFont(new Font("Dialog", 0, 11));

        // Third scope option, which selects only rows flagged as deleted.
        deletedOnlyRadio.setBackground(new Color(250, 250, 250));
        scopeGroup.add(deletedOnlyRadio);
        deletedOnlyRadio.setFont(new Font("Dialog", 0, 11));

        deletedOnlyRadio.setText("Somente as requisições excluídas");
        deletedOnlyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        deletedOnlyRadio.setMargin(new Insets(0, 0, 0, 0));

        fichaCheckBox.setBackground(new Color(250, 250, 250));
        fichaCheckBox.setFont(new Font("Dialog", 0, 11));
        fichaCheckBox.setText("Ficha:");
        fichaCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fichaCheckBox.setMargin(new Insets(0, 0, 0, 0));

        fichaStartField.setForeground(new Color(0, 0, 255));
        fichaStartField.setDecimalFormat("####");
        fichaStartField.setFont(new Font("Dialog", 1, 11));
        fichaStartField.setIntegerOnly(true);
        fichaStartField.setName("");

        fichaSeparatorLabel.setText("à");

        fichaEndField.setForeground(new Color(0, 0, 255));
        fichaEndField.setDecimalFormat("###");
        fichaEndField.setFont(new Font("Dialog", 1, 11));
        fichaEndField.setIntegerOnly(true);
        fichaEndField.setName("");

        fichaOrderRadio.setBackground(new Color(250, 250, 250));
        orderGroup.add(fichaOrderRadio);
        fichaOrderRadio.setFont(new Font("Dialog", 0, 11));
        fichaOrderRadio.setText("Ordem de ficha");
        fichaOrderRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fichaOrderRadio.setMargin(new Insets(0, 0, 0, 0));

        // Horizontally, the options form rows sharing the container gaps: scope radios with the
        // requester field, then the three checkboxes in one column with their range fields beside
        // them, then the order radios. The number and ficha start fields are aligned in one
        // column, and so are their end fields.
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).
                add(contentPanelLayout.createSequentialGroup().addContainerGap().add(allRadio).add(18, 18, 18)).add(separatorTop, GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE).
                add(contentPanelLayout.createSequentialGroup().addContainerGap().add(requesterOnlyRadio).addPreferredGap(LayoutStyle.RELATED).add(requesterField, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE).addContainerGap()).
                add(contentPanelLayout.createSequentialGroup().addContainerGap().add(separatorMiddle, GroupLayout.DEFAULT_SIZE, 353, Short.MAX_VALUE).addContainerGap()).
                add(contentPanelLayout.createSequentialGroup().addContainerGap().
                add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(periodoCheckBox).add(numeroCheckBox).add(fichaCheckBox)).addPreferredGap(LayoutStyle.RELATED).
                add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).
                add(contentPanelLayout.createSequentialGroup().add(startDateField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(periodoSeparatorLabel).addPreferredGap(LayoutStyle.RELATED).add(endDateField, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)).
                add(contentPanelLayout.createSequentialGroup().
                add(contentPanelLayout.createParallelGroup(GroupLayout.TRAILING, false).add(contentPanelLayout.createSequentialGroup().add(fichaStartField, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(fichaSeparatorLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).
                add(1, contentPanelLayout.createSequentialGroup().add(numeroStartField, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(numeroSeparatorLabel))).
                addPreferredGap(LayoutStyle.RELATED).
                add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(fichaEndField, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE).add(numeroEndField, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)))).addContainerGap(106, Short.MAX_VALUE)).
                add(contentPanelLayout.createSequentialGroup().addContainerGap().
                add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, separatorBottom, GroupLayout.DEFAULT_SIZE, 353, Short.MAX_VALUE).
                add(contentPanelLayout.createSequentialGroup().add(numberOrderRadio).addPreferredGap(LayoutStyle.RELATED, 159, Short.MAX_VALUE).add(fichaOrderRadio)).
                add(contentPanelLayout.createSequentialGroup().add(dateOrderRadio).addPreferredGap(LayoutStyle.RELATED, 264, Short.MAX_VALUE)).
                add(contentPanelLayout.createSequentialGroup().add(destinationOrderRadio).addPreferredGap(LayoutStyle.RELATED, 250, Short.MAX_VALUE))).addContainerGap()).
                add(contentPanelLayout.createSequentialGroup().addContainerGap().add(deletedOnlyRadio).addContainerGap(180, Short.MAX_VALUE)));

        // Top to bottom: separator, allRadio, deletedOnlyRadio, the requester row, separator, the
        // period, number and ficha rows, separator, then the order radios. Each labelled row is
        // baseline-aligned.
        contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).
                add(contentPanelLayout.createSequentialGroup().add(separatorTop, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).add(9, 9, 9).add(allRadio).addPreferredGap(LayoutStyle.RELATED).add(deletedOnlyRadio).addPreferredGap(LayoutStyle.RELATED).
                add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(requesterOnlyRadio).add(requesterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(12, 12, 12).add(separatorMiddle, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).
                add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(periodoCheckBox).add(periodoSeparatorLabel).add(endDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(startDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).
                addPreferredGap(LayoutStyle.RELATED).add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(numeroStartField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(numeroSeparatorLabel).add(numeroEndField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(numeroCheckBox)).
                addPreferredGap(LayoutStyle.RELATED).add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(fichaStartField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(fichaCheckBox).add(fichaSeparatorLabel).add(fichaEndField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).
                addPreferredGap(LayoutStyle.RELATED).add(separatorBottom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).
                add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(numberOrderRadio).add(fichaOrderRadio)).addPreferredGap(LayoutStyle.RELATED).add(dateOrderRadio).addPreferredGap(LayoutStyle.RELATED).
                add(destinationOrderRadio).addContainerGap(27, Short.MAX_VALUE)));
        getContentPane().add(contentPanel, "Center");
        // Sizes the dialog from the preferred sizes the layouts report, so it must come after all
        // three panels are added.
        pack();
    }

    /**
     * true asks RptListaRcms for an on-screen preview instead of printing.
     */
    private void onPreview(ActionEvent evt) {
        relatorio(true);
    }

    private void onCancel(ActionEvent evt) {
        fechar();
    }

    /**
     * false sends the report straight to printing.
     */
    private void onPrint(ActionEvent evt) {
        relatorio(false);
    }

    /**
     * F5 mirrors the Cancel button.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        relatorio(false);
    }

    protected void eventoF7() {
        relatorio(true);
    }

    /**
     * Builds no widgets. A dialog made only through this constructor has null widget fields, and
     * relatorio would fail on them.
     */
    public DlgImprimirRcms(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * this(null, true) makes the dialog modal with no owner frame. The widgets are then built
     * before the context fields are stored; nothing in initComponents reads those fields, but
     * relatorio needs both.
     */
    public DlgImprimirRcms(Acesso acesso, String idOrgao, int exercicio, String nomeSistema, String idSecundario,
            boolean todas, String idUnidade) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        w_id_orgao = idOrgao;
        n_exercicio = exercicio;
        w_nome_sistema = nomeSistema;
        w_id_secundario = idSecundario;
        w_todas = todas;
        w_id_unidade = idUnidade;
    }

    /**
     * The single exit path, used by Cancel, F5 and the end of every relatorio run.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Blank or null input returns an empty string, so an open bound leaves a gap in the title
     * instead of failing. Otherwise the text is trimmed and parsed, e.g. " 7 " becomes 7, which
     * Util.formatar renders with the pattern 0000. Text that is not an integer makes parseInt
     * throw NumberFormatException back to relatorio.
     */
    private static String formatarNumero(String s) {
        if (s == null || s.trim().length() == 0) {
            return "";
        }
        return Util.formatar("0000", Integer.parseInt(s.trim()));
    }

    /**
     * The final query is sqlBase, then where, then filtro, then ordem. Each piece ends with a
     * newline, so the order of concatenation is what keeps WHERE before the AND lines and ORDER BY
     * last. The dialog itself is passed as the report's parent, and visualizar is forwarded
     * unchanged.
     */
    private void relatorio(Boolean visualizar) {
        // The ID_ORGAO value is quoted through Util.quotarStr while the exercise is placed as a
        // number; for exercise 3 the line reads R.ID_EXERCICIO = 3.
        String where = "WHERE R.ID_ORGAO = " + Util.quotarStr(w_id_orgao) + " AND R.ID_EXERCICIO = " + n_exercicio + '\n';

        // Without all units, a second line narrows the rows to the given unit.
        if (!w_todas) {
            where = where + "AND R.ID_UNIDADE = " + Util.quotarStr(w_id_unidade) + '\n';
        }
        // Every filter fragment starts with AND because where already opened the WHERE clause.
        String filtro = "";
        String ordem = "";
        String titulo = "";
        // The inner join keeps only RCMS rows whose ID_DESTINO matches a row in ESTOQUE_DESTINO,
        // and it supplies D.NOME for the destination order.
        String sqlBase = "SELECT R.ID_RCMS, R.DATA, R.REQUERENTE, D.NOME, R.ID_LICITACAO, R.ID_MODALIDADE, R.ID_FICHA\nFROM RCMS R\nINNER JOIN ESTOQUE_DESTINO D ON D.ID_DESTINO = R.ID_DESTINO\n";
        // If no scope radio were selected, filtro and titulo would stay empty. Each scope title
        // ends in a space, so a later " - " segment yields two spaces, as in LISTAGEM GERAL DE
        // REQUISICOES followed by two spaces and "- PERIODO DE".
        if (scopeGroup.isSelected(allRadio.getModel())) {
            // The general listing hides deleted rows by requiring EXCLUIDA = 'N'.
            filtro = "AND R.EXCLUIDA = 'N'\n";
            titulo = "LISTAGEM GERAL DE REQUISICOES ";
        } else if (scopeGroup.isSelected(requesterOnlyRadio.getModel())) {
            // Only USUARIO is tested here, with no EXCLUIDA condition, so this listing includes
            // both deleted and kept rows of that user.
            filtro = "AND R.USUARIO = " + Util.quotarStr(requesterField.getText()) + '\n';
            titulo = "LISTAGEM DE REQUISICOES - USUARIO " + requesterField.getText() + " ";
        } else if (scopeGroup.isSelected(deletedOnlyRadio.getModel())) {
            filtro = "AND R.EXCLUIDA = 'S'\n";
            titulo = "LISTAGEM DE REQUISICOES EXCLUIDAS ";
        }
        // Both date bounds go through Util.parseSqlDate for the SQL, while the title shows the
        // masked text as typed.
        if (periodoCheckBox.isSelected()) {
            filtro = filtro + "AND R.DATA BETWEEN " + Util.parseSqlDate(startDateField.getText()) + " AND " + Util.parseSqlDate(endDateField.getText()) + '\n';
            titulo = titulo + " - PERIODO DE " + startDateField.getText() + " A " + endDateField.getText();
        }
        // The SQL takes the raw text through Util.parseSqlInt, while the title pads both bounds
        // through formatarNumero.
        if (numeroCheckBox.isSelected()) {
            filtro = filtro + "AND R.ID_RCMS BETWEEN " + Util.parseSqlInt(numeroStartField.getText()) + " AND " + Util.parseSqlInt(numeroEndField.getText()) + '\n';
            titulo = titulo + " - RCMS " + formatarNumero(numeroStartField.getText()) + " À " + formatarNumero(numeroEndField.getText());
        }
        // Unlike the number range, ficha bounds appear in the title exactly as typed, without
        // padding.
        if (fichaCheckBox.isSelected()) {
            filtro = filtro + "AND R.ID_FICHA BETWEEN " + Util.parseSqlInt(fichaStartField.getText()) + " AND " + Util.parseSqlInt(fichaEndField.getText()) + '\n';
            titulo = titulo + " - FICHA " + fichaStartField.getText() + " À " + fichaEndField.getText();
        }
        // Each order radio maps to one column, and D.NOME comes from the joined destination table.
        if (orderGroup.isSelected(numberOrderRadio.getModel())) {
            ordem = "ORDER BY R.ID_RCMS\n";
        } else if (orderGroup.isSelected(dateOrderRadio.getModel())) {
            ordem = "ORDER BY R.DATA\n";
        } else if (orderGroup.isSelected(destinationOrderRadio.getModel())) {
            ordem = "ORDER BY D.NOME\n";
        } else if (orderGroup.isSelected(fichaOrderRadio.getModel())) {
            ordem = "ORDER BY R.ID_FICHA\n";
        } else {
            // Fallback when no order radio is selected. It is the last piece of the query, so the
            // missing newline does not merge clauses.
            ordem = "ORDER BY R.ID_RCMS";
        }
        (new RptListaRcms(this, acesso, visualizar, sqlBase + where + filtro + ordem, w_nome_sistema, w_id_secundario, w_id_orgao, n_exercicio, titulo)).exibirRelatorio();
        // The dialog closes after every print or preview. If building or showing the report
        // throws, this line is skipped and the dialog stays open.
        fechar();
    }

}
