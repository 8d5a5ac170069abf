/*
 * Builds a modal Swing dialog that gathers filters for printing requisitions from the RCMS table
 * and turns them into SQL for one of two report classes. The constructor runs initComponents to
 * build the widgets, stores the context (órgão, exercício, user, unit), and prefills the number
 * range with the given requisition. setPropriedades has to be called afterwards to load the
 * remembered PDF path and PDF flag; fecharESalvarPropriedades writes them back. The buttons and
 * the F5/F6/F7 hotkeys all lead to gerarRelatorio or fecharESalvarPropriedades. gerarRelatorio
 * builds a WHERE clause and two matching filter strings, marks the matching rows as printed with
 * an UPDATE, appends ORDER BY to the shared SELECT, and hands the query to RptRCMS or RptRCMS2 for
 * the screen, the printer or a PDF file.
 */
package comum.rcms;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Propriedades;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptRCMS;
import relatorio.RptRCMS2;

/**
 * Modal dialog built on HotkeyDialog; the eventoF5, eventoF6 and eventoF7 overrides below give the
 * keyboard the same three actions as the buttons.
 */
public class DlgEmissaoRCMS extends HotkeyDialog
{
    private ButtonGroup grupoBotoesAux;
    private JButton botaoCancelar;
    private JButton botaoImprimir;
    private JButton botaoVisualizar;
    private ButtonGroup grupoOpcoesUsuario;
    private JCheckBox checkFicha;
    /**
     * When ticked, gerarRelatorio builds RptRCMS2 instead of RptRCMS; both get the same query and
     * arguments.
     */
    private JCheckBox checkModelo2;
    private JCheckBox checkNumero;
    /**
     * When ticked, the report is written to campoCaminhoPdf plus ".pdf" and the dialog stays open;
     * when clear, the dialog closes before the report is emitted.
     */
    private JCheckBox checkImprimirPdf;
    private JCheckBox checkPeriodo;
    private JLabel labelAteNumero;
    private JLabel labelSubtitulo;
    private JLabel labelAteData;
    private JLabel labelIcone;
    private JLabel labelAteFicha;
    private JLabel labelCaminhoPdf;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorSuperior;
    private JSeparator separadorBotoes;
    private JSeparator separadorPeriodo;
    private JSeparator separadorCaminho;
    private JSeparator separadorInferior;
    private JLabel labelTitulo;
    private JPanel painelCentral;
    /**
     * Shares grupoOpcoesUsuario with radioTodosUsuarios, so only one of them is selected at a
     * time; selecting this one adds an equality filter on the USUARIO column.
     */
    private JRadioButton radioSomenteUsuario;
    private JRadioButton radioTodosUsuarios;
    /**
     * Holds a path without extension; gerarRelatorio appends ".pdf", and fecharESalvarPropriedades
     * saves the raw text as ult_caminhopdf.
     */
    private JTextField campoCaminhoPdf;
    private EddyFormattedTextField campoDataInicial;
    private EddyFormattedTextField campoDataFinal;
    private EddyNumericField campoFichaInicial;
    private EddyNumericField campoFichaFinal;
    private EddyNumericField campoNumeroInicial;
    private EddyNumericField campoNumeroFinal;


private String nomeEntidade;
/**
 * Together with unidadeFixa and codigoUnidade, decides whether both the SELECT and the UPDATE are
 * limited to one parent unit; it is also passed on to the report classes.
 */
private boolean filtrarPorUnidade;
private int exercicio;
private String orgao;
private String nomeOrgao;
private String requerente;
private String subtitulo;
private String usuario;
/**
 * When true, the unit filter is left out even if filtrarPorUnidade is true.
 */
private boolean unidadeFixa;
/**
 * Must be non-null whenever filtrarPorUnidade is true and unidadeFixa is false, because
 * gerarRelatorio calls length() on it; an empty string turns the unit filter off.
 */
private String codigoUnidade;
private String identificadorLocal;
/**
 * Remains null until setPropriedades is called; fecharESalvarPropriedades dereferences it without
 * a check.
 */
private Propriedades propriedades;
/**
 * Chooses the second sort key: IR.DESCRICAO when true, IR.ID_REGRCMS otherwise.
 */
private boolean ordenarPorDescricao;

    /**
     * Database access used to run the UPDATE that marks rows as printed; it is also passed to the
     * report object, which runs the SELECT.
     */
    Acesso acesso;
    int contador = 0;
    /**
     * Shared SELECT with no WHERE or ORDER BY; gerarRelatorio appends both. E is the unit of the
     * requisition's ficha and U is E's parent (E.ID_PARENTE), so the unit filter on U.ID_UNIDADE
     * selects by parent unit. FR is joined so that ORDER BY can sort on FR.ID_FORNECEDOR; DISTINCT
     * collapses the rows the joins repeat.
     */
    public static final String sql =
          "SELECT DISTINCT R.ID_RCMS, R.DATA, R.PRAZO, R.ID_FICHA, NULL AS NULO, R.ID_MODALIDADE, D.ID_DESPESA, D.NOME, S.ID_DESPESA, S.NOME,\n" +
          "NULL as ID_APLICACAO, R.OBSERVACAO, R.ID_DESTINO, R.REQUERENTE, R.ID_ESTOQUE, U.ID_UNIDADE, U.NOME, E.ID_UNIDADE, E.NOME, \n" +
          "IR.QUANTIDADE, IR.UNIDADE, IR.ID_MATERIAL, IR.DESCRICAO, IR.ID_REGRCMS, R.ID_ORGAO, R.ID_EXERCICIO, R.ID_PROCESSO, R.ID_LICITACAO\n" +
          "FROM RCMS R\n" +
          "LEFT JOIN RCMS_ITEM IR ON IR.ID_RCMS = R.ID_RCMS AND IR.ID_ORGAO = R.ID_ORGAO AND IR.ID_EXERCICIO = R.ID_EXERCICIO\n" +
          "LEFT JOIN RCMS_FORNECE_ITEM FR ON FR.ID_REGRCMS = IR.ID_REGRCMS\n" +
          "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = R.ID_FICHA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n" +
          "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
          "LEFT JOIN CONTABIL_DESPESA S ON S.ID_REGDESPESA = R.ID_SUBELEMENTO\n" +
          "LEFT JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
          "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO\n";
    
    
    /**
     * Creates every widget and places three panels in the content pane: header at PAGE_START,
     * buttons at SOUTH and filters at CENTER. It ends with pack(), which sets the size the
     * constructor uses to center the dialog.
     */
    private void initComponents() {
        grupoOpcoesUsuario = new ButtonGroup();
        grupoBotoesAux = new ButtonGroup();
        painelCabecalho = new JPanel();
        labelTitulo = new JLabel();
        labelSubtitulo = new JLabel();
        labelIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        botaoCancelar = new JButton();
        botaoImprimir = new JButton();
        separadorBotoes = new JSeparator();
        botaoVisualizar = new JButton();
        painelCentral = new JPanel();
        checkPeriodo = new JCheckBox();
        checkNumero = new JCheckBox();
        campoNumeroInicial = new EddyNumericField();
        campoNumeroFinal = new EddyNumericField();
        labelAteNumero = new JLabel();
        campoDataInicial = new EddyFormattedTextField();
        labelAteData = new JLabel();
        campoDataFinal = new EddyFormattedTextField();
        radioSomenteUsuario = new JRadioButton();
        radioTodosUsuarios = new JRadioButton();
        separadorPeriodo = new JSeparator();
        separadorSuperior = new JSeparator();
        checkFicha = new JCheckBox();
        campoFichaInicial = new EddyNumericField();
        labelAteFicha = new JLabel();
        campoFichaFinal = new EddyNumericField();
        separadorCaminho = new JSeparator();
        checkImprimirPdf = new JCheckBox();
        labelCaminhoPdf = new JLabel();
        campoCaminhoPdf = new JTextField();
        checkModelo2 = new JCheckBox();
        separadorInferior = new JSeparator();

        // Closing through the window frame only disposes the dialog; the PDF path and flag are
        // saved only on the paths that go through fecharESalvarPropriedades.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);
        // The only window event handled is the first opening, which moves focus to the
        // start-of-ficha field.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
                onWindowOpened(evt);
            }
        });

        // Header colours and the fixed 65-pixel height match the footer's button panel, which uses
        // the same grey.
        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));

        labelTitulo.setFont(new Font("Dialog", 1, 14));
        labelTitulo.setText("EMISSÃO DE REQUISIÇÕES");

        labelSubtitulo.setFont(new Font("Dialog", 0, 11));
        labelSubtitulo.setText("Selecione as opções para a impressão");

        labelIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(
                painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, painelCabecalhoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(labelTitulo)
                                        .add(labelSubtitulo))
                                .addPreferredGap(LayoutStyle.RELATED, 151, Short.MAX_VALUE)
                                .add(labelIcone)
                                .addContainerGap())
        );
        painelCabecalhoLayout.setVerticalGroup(
                painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelCabecalhoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(painelCabecalhoLayout.createSequentialGroup()
                                                .add(labelTitulo)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(labelSubtitulo))
                                        .add(GroupLayout.TRAILING, labelIcone))
                                .add(12, 12, 12))
        );

        getContentPane().add(painelCabecalho, BorderLayout.PAGE_START);

        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        botaoCancelar.setFont(new Font("Dialog", 0, 12));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        // Each button delegates to a private handler, which in turn calls the same method as the
        // matching F-key, so mouse and keyboard behave alike.
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        botaoImprimir.setFont(new Font("Dialog", 0, 12));
        botaoImprimir.setMnemonic('O');
        botaoImprimir.setText("F6 - Imprimir");
        botaoImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onImprimir(evt);
            }
        });

        separadorBotoes.setForeground(new Color(183, 206, 228));

        botaoVisualizar.setFont(new Font("Dialog", 0, 12));
        botaoVisualizar.setMnemonic('O');
        botaoVisualizar.setText("F7 - Visualizar");
        botaoVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onVisualizar(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                                .addContainerGap(66, Short.MAX_VALUE)
                                .add(botaoImprimir)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(botaoVisualizar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(botaoCancelar)
                                .addContainerGap())
                        .add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)
        );
        painelBotoesLayout.setVerticalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                                .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(botaoVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                        .add(botaoImprimir, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
                                .addContainerGap())
        );

        painelRodape.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelCentral.setBackground(new Color(255, 255, 255));

        checkPeriodo.setBackground(new Color(255, 255, 255));
        checkPeriodo.setFont(new Font("Dialog", 0, 11));
        checkPeriodo.setForeground(new Color(0, 0, 255));
        checkPeriodo.setText("Período:");
        checkPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        checkNumero.setBackground(new Color(255, 255, 255));
        checkNumero.setFont(new Font("Dialog", 0, 11));
        // Selected by default; since the constructor fills both number fields with the same value,
        // the default run covers just that one requisition.
        checkNumero.setSelected(true);
        checkNumero.setText("Número:");
        checkNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoNumeroInicial.setForeground(new Color(0, 0, 255));
        // An empty decimal format plus integer-only input makes the field accept whole numbers,
        // which gerarRelatorio passes through Util.parseSqlInt.
        campoNumeroInicial.setDecimalFormat("");
        campoNumeroInicial.setFont(new Font("Dialog", 1, 11));
        campoNumeroInicial.setIntegerOnly(true);
        campoNumeroInicial.setName("");

        campoNumeroFinal.setForeground(new Color(0, 0, 255));
        campoNumeroFinal.setDecimalFormat("");
        campoNumeroFinal.setFont(new Font("Dialog", 1, 11));
        campoNumeroFinal.setIntegerOnly(true);
        campoNumeroFinal.setName("");

        labelAteNumero.setText("à");

        campoDataInicial.setForeground(new Color(0, 0, 255));
        campoDataInicial.setFont(new Font("Dialog", 1, 11));
        // Date fields use a fixed ##/##/#### mask; their text goes straight to Util.parseSqlDate
        // when the period filter is on.
        campoDataInicial.setMask("##/##/####");
        campoDataInicial.setName("");

        labelAteData.setText("à");

        campoDataFinal.setForeground(new Color(0, 0, 255));
        campoDataFinal.setFont(new Font("Dialog", 1, 11));
        campoDataFinal.setMask("##/##/####");
        campoDataFinal.setName("");

        radioSomenteUsuario.setBackground(new Color(255, 255, 255));
        // Both radios join grupoOpcoesUsuario; gerarRelatorio checks which model is selected
        // through that group.
        grupoOpcoesUsuario.add(radioSomenteUsuario);
        radioSomenteUsuario.setFont(new Font("Dialog", 0, 11));
        radioSomenteUsuario.setText("Somente as do usuário:");
        radioSomenteUsuario.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioTodosUsuarios.setBackground(new Color(255, 255, 255));
        grupoOpcoesUsuario.add(radioTodosUsuarios);
        radioTodosUsuarios.setFont(new Font("Dialog", 0, 11));
        // Selected by default, so with no other options the user filter is just a newline and rows
        // from every user are included.
        radioTodosUsuarios.setSelected(true);
        radioTodosUsuarios.setText("Todos os usuários");
        radioTodosUsuarios.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        separadorSuperior.setBackground(new Color(239, 243, 231));
        separadorSuperior.setForeground(new Color(183, 206, 228));

        checkFicha.setBackground(new Color(255, 255, 255));
        checkFicha.setFont(new Font("Dialog", 0, 11));
        checkFicha.setText("Ficha:");
        checkFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoFichaInicial.setForeground(new Color(0, 0, 255));
        // Same integer-only setup as the number fields, because the ficha range also goes through
        // Util.parseSqlInt.
        campoFichaInicial.setDecimalFormat("");
        campoFichaInicial.setFont(new Font("Dialog", 1, 11));
        campoFichaInicial.setIntegerOnly(true);
        campoFichaInicial.setName("");

        labelAteFicha.setText("à");

        campoFichaFinal.setForeground(new Color(0, 0, 255));
        campoFichaFinal.setDecimalFormat("");
        campoFichaFinal.setFont(new Font("Dialog", 1, 11));
        campoFichaFinal.setIntegerOnly(true);
        campoFichaFinal.setName("");

        checkImprimirPdf.setBackground(new Color(255, 255, 255));
        checkImprimirPdf.setFont(new Font("Dialog", 0, 11));
        checkImprimirPdf.setText("Imprimir em PDF");
        checkImprimirPdf.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        labelCaminhoPdf.setFont(new Font("Dialog", 0, 11));
        // The label states the rule gerarRelatorio enforces: the typed path never includes the
        // extension, which is appended as ".pdf".
        labelCaminhoPdf.setText("Caminho a salvar PDF (a extenção .pdf será colocada automaticamente):");

        campoCaminhoPdf.setFont(new Font("Dialog", 0, 11));

        checkModelo2.setBackground(new Color(255, 255, 255));
        checkModelo2.setFont(new Font("Dialog", 0, 11));
        checkModelo2.setText("Modelo 2");
        checkModelo2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        // Horizontal layout: each row is a sequential group that starts at the container gap, and
        // the fixed trailing gaps (214, 115, 304, 336) keep the short rows left-aligned at the
        // panel's preferred width.
        painelCentralLayout.setHorizontalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelCentralLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(radioTodosUsuarios)
                                .add(214, 214, 214))
                        .add(separadorSuperior, GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)
                        .add(painelCentralLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(radioSomenteUsuario)
                                .addContainerGap(266, Short.MAX_VALUE))
                        .add(GroupLayout.TRAILING, painelCentralLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(separadorPeriodo, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
                                .addContainerGap())
                        .add(painelCentralLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(checkFicha)
                                        .add(GroupLayout.TRAILING, checkNumero, GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE)
                                        .add(checkPeriodo))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(campoDataInicial, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
                                        .add(campoFichaInicial, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
                                        .add(GroupLayout.TRAILING, campoNumeroInicial, 0, 0, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(painelCentralLayout.createSequentialGroup()
                                                .add(labelAteData)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(campoDataFinal, GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE))
                                        .add(painelCentralLayout.createSequentialGroup()
                                                .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(labelAteNumero)
                                                        .add(labelAteFicha))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(campoFichaFinal, GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE)
                                                        .add(campoNumeroFinal, GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE))))
                                .add(115, 115, 115))
                        .add(GroupLayout.TRAILING, painelCentralLayout.createSequentialGroup()
                                .add(separadorCaminho, GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE)
                                .addContainerGap())
                        .add(painelCentralLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(painelCentralLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                        .add(GroupLayout.LEADING, campoCaminhoPdf)
                                        .add(GroupLayout.LEADING, labelCaminhoPdf))
                                .addContainerGap(46, Short.MAX_VALUE))
                        .add(painelCentralLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(checkImprimirPdf)
                                .addContainerGap(304, Short.MAX_VALUE))
                        .add(painelCentralLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(checkModelo2)
                                .addContainerGap(336, Short.MAX_VALUE))
                        .add(painelCentralLayout.createSequentialGroup()
                                .add(separadorInferior, GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE)
                                .addContainerGap())
        );
        // Vertical order from top to bottom: separator, the two user radios, separator, period,
        // number and ficha rows (each baseline-aligned), separator, PDF checkbox, path label and
        // field, separator, and Modelo 2.
        painelCentralLayout.setVerticalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelCentralLayout.createSequentialGroup()
                                .add(separadorSuperior, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .add(9, 9, 9)
                                .add(radioTodosUsuarios)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(radioSomenteUsuario)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(separadorPeriodo, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelAteData)
                                        .add(checkPeriodo)
                                        .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelAteNumero)
                                        .add(campoNumeroInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(campoNumeroFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(checkNumero))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(campoFichaInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(campoFichaFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(labelAteFicha)
                                        .add(checkFicha))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(separadorCaminho, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(checkImprimirPdf)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labelCaminhoPdf)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(campoCaminhoPdf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(5, 5, 5)
                                .add(separadorInferior, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                .add(7, 7, 7)
                                .add(checkModelo2)
                                .addContainerGap(18, Short.MAX_VALUE))
        );

        // Added last, at CENTER, so it takes whatever height is left between header and footer.
        getContentPane().add(painelCentral, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes; the constructor reads getSize() afterwards to
        // center it.
        pack();
    }

    /**
     * Focus goes to the initial ficha field, even though the number filter is the one ticked by
     * default.
     */
    private void onWindowOpened(WindowEvent evt) {
        campoFichaInicial.requestFocus();
    }

    /**
     * Preview: gerarRelatorio(true) still runs the UPDATE that marks rows as printed.
     */
    private void onVisualizar(ActionEvent evt) {
        gerarRelatorio(true);
    }

    /**
     * Cancel closes the dialog and saves the PDF settings, like F5.
     */
    private void onCancelar(ActionEvent evt) {
        fecharESalvarPropriedades();
    }

    /**
     * Prints directly, same as F6.
     */
    private void onImprimir(ActionEvent evt) {
        gerarRelatorio(false);
    }

    /**
     * F5 hotkey from HotkeyDialog, matching the "F5 - Cancelar" button.
     */
    protected void eventoF5()
    {
        fecharESalvarPropriedades();
    }

    /**
     * F6 hotkey, matching the "F6 - Imprimir" button.
     */
    protected void eventoF6()
    {
        gerarRelatorio(false);
    }

    /**
     * F7 hotkey, matching the "F7 - Visualizar" button.
     */
    protected void eventoF7()
    {
        gerarRelatorio(true);
    }

    /**
     * Convenience form that passes ordenarPorDescricao as false, so items are ordered by
     * IR.ID_REGRCMS.
     */
    public DlgEmissaoRCMS(Acesso acesso, int numero, String nomeEntidade, int exercicio, String orgao,
                          String nomeOrgao, String requerente, boolean filtrarPorUnidade, String usuario,
                          boolean unidadeFixa, String codigoUnidade, String identificadorLocal, String subtitulo)
    {
        this(acesso, numero, nomeEntidade, exercicio, orgao, nomeOrgao, requerente, filtrarPorUnidade, usuario,
             unidadeFixa, codigoUnidade, identificadorLocal, false, subtitulo);
    }
    
    public DlgEmissaoRCMS(Acesso acesso, int numero, String nomeEntidade, int exercicio, String orgao, String nomeOrgao, 
            String requerente, boolean filtrarPorUnidade, String usuario, boolean unidadeFixa,
            String codigoUnidade, String identificadorLocal, boolean ordenarPorDescricao, String subtitulo)
    {
        // Modal with no owner; a caller's setVisible(true) blocks until the dialog is disposed.
        super(null, true);
        // Widgets must exist before the code below writes to radioSomenteUsuario and the number
        // fields, and pack() inside it sets the size used for centering.
        initComponents();
        this.nomeEntidade = nomeEntidade;
        this.exercicio = exercicio;
        this.orgao = orgao;
        this.nomeOrgao = nomeOrgao;
        this.requerente = requerente;
        this.subtitulo = subtitulo;
        this.filtrarPorUnidade = filtrarPorUnidade;
        this.usuario = usuario;
        this.unidadeFixa = unidadeFixa;
        this.codigoUnidade = codigoUnidade;
        this.identificadorLocal = identificadorLocal;
        this.ordenarPorDescricao = ordenarPorDescricao;
        // Centers the dialog on the screen: with a screen 1280 wide and a dialog 420 wide, x =
        // (1280 - 420) / 2 = 430; the same is done for y.
        Dimension screenSize = getToolkit().getScreenSize();
        setLocation((int) (screenSize.getWidth() - getSize().getWidth()) / 2, (int) (screenSize.getHeight() - getSize().getHeight()) / 2);
        this.acesso = acesso;
        // Appends the user name to the radio label, so the option the user picks shows the value
        // the filter will use.
        radioSomenteUsuario.setText(radioSomenteUsuario.getText() + " " + usuario);
        // Both ends of the number range start at the given number, so the default BETWEEN covers
        // only that requisition.
        campoNumeroInicial.setText(String.valueOf(numero));
        campoNumeroFinal.setText(String.valueOf(numero));
    }

    /**
     * Closes the dialog and saves the PDF path and PDF flag to propriedades. It is used by
     * Cancel/F5 and before a non-PDF report is emitted.
     */
    private void fecharESalvarPropriedades()
    {
        // dispose() releases the window, but the widget fields keep their values, so the text and
        // checkbox can still be read below.
        dispose();
        propriedades.setProperty("ult_caminhopdf", campoCaminhoPdf.getText());
        // The flag is saved as "S" or "N", the same values setPropriedades reads back.
        String imprimirPdf = checkImprimirPdf.isSelected() ? "S" : "N";
        propriedades.setProperty("ult_imprimirpdf", imprimirPdf);
        try {
            // Save errors are only printed; the dialog is already closed either way.
            // FileNotFoundException comes first because it is a subclass of IOException.
            propriedades.salvar();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the query from the dialog's state, marks the matching requisitions as printed, then
     * emits the report; visualizar is passed through to the report class to choose preview or
     * printing. Invalid number or ficha ranges make it return before any SQL runs.
     */
    private void gerarRelatorio(Boolean visualizar)
    {
        // Base condition shared by every query: rows not excluded, for the current órgão and
        // exercício, ending in a newline so that the next AND starts a new line.
        String clausulaWhere = "WHERE R.EXCLUIDA = 'N' AND R.ID_ORGAO = "+ Util.quotarStr(orgao) +" AND R.ID_EXERCICIO = "+ exercicio +'\n';
        // The unit filter applies only when filtering is requested, the unit isn't fixed, and a
        // code is given; the same three-part test guards the UPDATE's EXISTS below.
        if (filtrarPorUnidade && !unidadeFixa && (codigoUnidade.length() != 0))
            clausulaWhere += "AND U.ID_UNIDADE = "+ Util.quotarStr(codigoUnidade) +'\n';
        // Two parallel filters are built: filtroRcms uses the R. alias for the SELECT, and
        // filtroItens uses bare column names for the UPDATE on RCMS.
        String filtroRcms = "";
        String filtroItens = "";

        // With "all users" selected, the filters hold only a newline; if neither radio were
        // selected, they would stay empty.
        if (grupoOpcoesUsuario.isSelected(radioTodosUsuarios.getModel())) {
            filtroRcms = "\n";
            filtroItens = "\n";
        }
        else if (grupoOpcoesUsuario.isSelected(radioSomenteUsuario.getModel())) {
            filtroRcms = "AND R.USUARIO = "+ Util.quotarStr(usuario) +'\n';
            filtroItens = "AND USUARIO = "+ Util.quotarStr(usuario) +'\n';
        }

        // The period filter uses BETWEEN, so both dates are included; Util.parseSqlDate turns the
        // masked text into the SQL literal.
        if (checkPeriodo.isSelected()) {
            filtroRcms += "AND R.DATA BETWEEN "+ Util.parseSqlDate(campoDataInicial.getText()) +" AND "+ Util.parseSqlDate(campoDataFinal.getText()) +'\n';
            filtroItens += "AND DATA BETWEEN "+ Util.parseSqlDate(campoDataInicial.getText()) +" AND "+ Util.parseSqlDate(campoDataFinal.getText()) +'\n';
        }

        // The range is checked before use: start 10 and end 20 gives a BETWEEN over 10 and 20,
        // while start 20 and end 10 returns with no SQL run and no message.
        if (checkNumero.isSelected()) {
            try {
                // The numeric comparison runs before the empty-text check, so getDoubleValue sees
                // the fields first.
                if (campoNumeroInicial.getDoubleValue() > campoNumeroFinal.getDoubleValue())
                    return;
                if ((campoNumeroInicial.getText().length() == 0) || (campoNumeroFinal.getText().length() == 0))
                    return;
                filtroRcms += "AND R.ID_RCMS BETWEEN "+ Util.parseSqlInt(campoNumeroInicial.getText()) +" AND "+ Util.parseSqlInt(campoNumeroFinal.getText()) +'\n';
                filtroItens += "AND ID_RCMS BETWEEN "+ Util.parseSqlInt(campoNumeroInicial.getText()) +" AND "+ Util.parseSqlInt(campoNumeroFinal.getText()) +'\n';
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        // Same range rules as the number filter, applied to ID_FICHA: an inverted or blank range
        // returns silently.
        if (checkFicha.isSelected()) {
            try {
                if (campoFichaInicial.getDoubleValue() > campoFichaFinal.getDoubleValue())
                    return;
                if ((campoFichaInicial.getText().length() == 0) || (campoFichaFinal.getText().length() == 0))
                    return;
                filtroRcms += "AND R.ID_FICHA BETWEEN "+ Util.parseSqlInt(campoFichaInicial.getText()) +" AND "+ Util.parseSqlInt(campoFichaFinal.getText()) +'\n';
                filtroItens += "AND ID_FICHA BETWEEN "+ Util.parseSqlInt(campoFichaInicial.getText()) +" AND "+ Util.parseSqlInt(campoFichaFinal.getText()) +'\n';
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        // marca as requisições selecionadas como impressas
        String sqlAtualizacao = "update RCMS R set IMPRESSO = 'S' where ID_ORGAO = "+ Util.quotarStr(orgao) +" and ID_EXERCICIO = "+ exercicio +" "+ filtroItens;
        // Repeats the SELECT's unit rule as an EXISTS subquery, walking from the requisition's
        // ficha to its unit E and to E's parent U, because the UPDATE has no joins of its own.
        if (filtrarPorUnidade && !unidadeFixa && (codigoUnidade.length() != 0))
            sqlAtualizacao += "and exists (select 1 from CONTABIL_FICHA_DESPESA FH\n" +
                "inner join CONTABIL_UNIDADE E on E.ID_UNIDADE = FH.ID_UNIDADE and E.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = E.ID_PARENTE and U.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "where FH.ID_FICHA = R.ID_FICHA and FH.ID_ORGAO = R.ID_ORGAO and FH.ID_EXERCICIO = R.ID_EXERCICIO\n" +
                "and U.ID_UNIDADE = "+ Util.quotarStr(codigoUnidade) +")\n";
        // Runs before the report is built and whether or not the report later succeeds, for
        // preview as well as printing.
        acesso.executarSQLbd(sqlAtualizacao);

        // Rows are grouped by requisition, then ordered by item description or item register, then
        // by supplier.
        String campoOrdem = ordenarPorDescricao ? "IR.DESCRICAO" : "IR.ID_REGRCMS";
        String ordenacao = "ORDER BY R.ID_RCMS, " + campoOrdem + ", FR.ID_FORNECEDOR";

        // Writes the final SELECT to standard output.
        System.out.println(sql + clausulaWhere + filtroRcms + ordenacao);

        // Modelo 2 picks RptRCMS2; both branches pass the same query and arguments and handle PDF
        // output the same way.
        if (!checkModelo2.isSelected()) {
            RptRCMS relatorio = new RptRCMS(acesso, visualizar, sql + clausulaWhere + filtroRcms + ordenacao, exercicio, orgao, identificadorLocal, nomeEntidade, filtrarPorUnidade, nomeOrgao, requerente, subtitulo);
            // In PDF mode the dialog stays open and the settings are not saved, so several files
            // can be written in a row.
            if (checkImprimirPdf.isSelected()) {
                // A path field holding "relatorio" produces "relatorio.pdf".
                relatorio.setCaminhoPdf(campoCaminhoPdf.getText() + ".pdf");
                try {
                    relatorio.emitirRelatorio(true);
                    Util.mensagemInformacao("PDF gerado com sucesso!");
                } catch (RuntimeException ex) {
                    Util.erro("Falha ao salvar PDF.", ex);
                }
            } else {
                // The dialog closes and saves its settings before the report is emitted.
                fecharESalvarPropriedades();
                relatorio.emitirRelatorio();
            }
        } else {
            // Same flow as the branch above, using the second report layout.
            RptRCMS2 relatorio = new RptRCMS2(acesso, visualizar, sql + clausulaWhere + filtroRcms + ordenacao, exercicio, orgao, identificadorLocal, nomeEntidade, filtrarPorUnidade, nomeOrgao, requerente, subtitulo);
            if (checkImprimirPdf.isSelected()) {
                relatorio.setCaminhoPdf(campoCaminhoPdf.getText() + ".pdf");
                try {
                    relatorio.emitirRelatorio(true);
                    Util.mensagemInformacao("PDF gerado com sucesso!");
                } catch (RuntimeException ex) {
                    Util.erro("Falha ao salvar PDF.", ex);
                }
            } else {
                fecharESalvarPropriedades();
                relatorio.emitirRelatorio();
            }
        }
    }

    /**
     * Returns the same object given to setPropriedades, or null if it was never set.
     */
    public Propriedades getPropriedades()
    {
        return propriedades;
    }

    /**
     * Stores the properties and, when not null, restores the last PDF path and PDF checkbox from
     * them; a null argument leaves the widgets unchanged.
     */
    public void setPropriedades(Propriedades propriedades)
    {
        this.propriedades = propriedades;

        if (propriedades != null) {
            campoCaminhoPdf.setText(propriedades.getProperty("ult_caminhopdf"));
            String property = propriedades.getProperty("ult_imprimirpdf");
            // Only the exact value "S" ticks the box; a missing key or any other value leaves it
            // clear.
            checkImprimirPdf.setSelected((property != null && property.equals("S")) ? true : false);
        }
    }
}
