/*
 * Collects filter choices for printing purchase orders ("OFs") in a modal dialog and turns them
 * into one SQL query that is handed to RptOrdem, either for printing or for preview. The static
 * query selects one row per purchase item with its budget, supplier, unit, request and stock data.
 * gerarRelatorio appends a WHERE clause, built from the scope radios, the period, number and
 * supplier checkboxes, and an ORDER BY chosen by the item-order radios. Supplier lookups on focus
 * loss keep the fornecedorSelecionado flag in step with the supplier fields, and report generation
 * reads that flag. Both the buttons and the F5/F6/F7 hooks lead to the same cancel, print and
 * preview paths.
 */
package comum;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptOrdem;

public class DlgImprimirCompra extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup grupoEscopo;
    private ButtonGroup grupoOrdem;
    private JCheckBox chkFornecedor;
    private JCheckBox chkNumero;
    private JCheckBox chkPeriodo;
    private JLabel lblAteNumero;
    private JLabel lblSubtitulo;
    private JLabel lblAtePeriodo;
    private JLabel lblIcone;
    private JLabel lblOrdemImpressao;
    private JPanel painelTopo;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorEscopo;
    private JSeparator separadorBotoes;
    private JSeparator separadorPeriodo;
    private JSeparator separadorFornecedor;
    private JSeparator separadorOrdem;
    private JLabel lblTitulo;
    private JPanel painelCentral;
    private JRadioButton rbCodigoMaterial;
    private JRadioButton rbDescricao;
    private JRadioButton rbSequencia;
    private JRadioButton rbSomenteUsuario;
    private JRadioButton rbTodos;
    private EddyNumericField campoIdFornecedor;
    private EddyFormattedTextField campoPeriodoInicio;
    private EddyFormattedTextField campoPeriodoFim;
    private JTextField campoNomeFornecedor;
    private EddyNumericField campoNumeroInicio;
    private EddyNumericField campoNumeroFim;
    /**
     * Database access handle passed to the supplier lookups in Funcao and to RptOrdem.
     */
    private Acesso acesso;
    /**
     * Fiscal year used in the base WHERE clause and passed to the report.
     */
    private int exercicio;
    private String orgao;
    /**
     * Operator code used by the "only this user" filter (C.OPERADOR) and shown in that radio's
     * label.
     */
    private String operador;
    private String nomeUsuario;
    /**
     * assinatura and cargo are not used in the query; they are only forwarded to the report object
     * before it is shown.
     */
    private String assinatura;
    private String cargo;

    /**
     * Has no WHERE or ORDER BY, so it must always be followed by the clause gerarRelatorio builds,
     * which starts with WHERE. Each fragment ends in a space so the concatenated tokens stay
     * apart. The INNER JOINs to COMPRA_ITEM and CONTABIL_FICHA_DESPESA drop purchases that have no
     * items or no matching expense record. Every other join is LEFT, so missing supplier, request
     * or stock data gives NULL columns instead of dropping rows. DESCRICAO is the stock material
     * name when the item has a material and the item's own text otherwise. U is the parent unit of
     * E.
     */
    public static final String sql =
            " SELECT C.ID_COMPRA, C.DATA, C.VENCIMENTO, C.ID_FICHA, C.TIPO_COMPRA,  "
            + "C.ID_MODALIDADE, D.ID_DESPESA, D.NOME, S.ID_DESPESA, S.NOME,  "
            + "F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.BAIRRO, F.CIDADE, F.ESTADO,  "
            + "F.CPF_CNPJ, U.ID_UNIDADE, U.NOME, E.ID_UNIDADE, E.NOME,  "
            + "IC.QUANTIDADE, IC.UNIDADE, IC.ID_MATERIAL, "
            + "case when M.ID_MATERIAL  is null then IC.DESCRICAO else M.NOME end as DESCRICAO,  "
            + "IC.VL_UNITARIO, IC.VALOR, F.ID_TIPO, C.VL_DESCONTO, C.OPERADOR, C.ID_RCMS,  "
            + "C.ID_PROCESSO, C.ID_LICITACAO,  C.VL_IPI, F.NUMERO, F.CEP, F.FONE_DDD, "
            + "F.FONE, DE.NOME, R.OBSERVACAO,  R.PRAZO, C.NUMERO_IMPRESSO, "
            + "C.ID_EXERCICIO, F.FAX, C.ID_CONTRATO, ES.LOCAL_ENTREGA  "
            + "FROM COMPRA C  "
            + "INNER JOIN COMPRA_ITEM IC ON IC.ID_COMPRA = C.ID_COMPRA AND  "
            + "IC.ID_ORGAO = C.ID_ORGAO AND IC.ID_EXERCICIO = C.ID_EXERCICIO  "
            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA  "
            + "AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO  "
            + "LEFT JOIN CONTABIL_DESPESA D ON  "
            + "D.ID_REGDESPESA = FH.ID_REGDESPESA  "
            + "LEFT JOIN CONTABIL_DESPESA S ON  "
            + "S.ID_REGDESPESA = C.ID_SUBELEMENTO  "
            + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR "
            + "AND F.ID_ORGAO = C.ID_ORGAO  "
            + "LEFT JOIN CONTABIL_UNIDADE E ON  "
            + "E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO  "
            + "LEFT JOIN CONTABIL_UNIDADE U ON  "
            + "U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO  "
            + "LEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_ORGAO = C.ID_ORGAO "
            + "AND R.ID_EXERCICIO = C.ID_EXERCICIO  "
            + "LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = IC.ID_MATERIAL  "
            + "LEFT JOIN ESTOQUE_DESTINO DE ON DE.ID_DESTINO = R.ID_DESTINO  "
            + "LEFT JOIN ESTOQUE ES ON ES.ID_ESTOQUE = R.ID_ESTOQUE ";

    /**
     * True only after the last supplier lookup found a supplier. gerarRelatorio refuses to build a
     * supplier filter while it is false.
     */
    private boolean fornecedorSelecionado = false;

    /**
     * Builds every widget, wires their listeners and lays out three regions: a white header, a
     * central filter panel and a footer with the buttons. It ends with pack(), which later steps
     * depend on.
     */
    private void initComponents() {

        grupoEscopo = new ButtonGroup();
        grupoOrdem = new ButtonGroup();
        painelTopo = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorBotoes = new JSeparator();
        btnVisualizar = new JButton();
        painelCentral = new JPanel();
        chkPeriodo = new JCheckBox();
        chkNumero = new JCheckBox();
        campoNumeroInicio = new EddyNumericField();
        campoNumeroFim = new EddyNumericField();
        lblAteNumero = new JLabel();
        campoPeriodoInicio = new EddyFormattedTextField();
        lblAtePeriodo = new JLabel();
        campoPeriodoFim = new EddyFormattedTextField();
        rbSomenteUsuario = new JRadioButton();
        rbTodos = new JRadioButton();
        separadorPeriodo = new JSeparator();
        separadorEscopo = new JSeparator();
        separadorFornecedor = new JSeparator();
        campoIdFornecedor = new EddyNumericField();
        campoNomeFornecedor = new JTextField();
        chkFornecedor = new JCheckBox();
        rbCodigoMaterial = new JRadioButton();
        rbSequencia = new JRadioButton();
        lblOrdemImpressao = new JLabel();
        rbDescricao = new JRadioButton();
        separadorOrdem = new JSeparator();

        // Closing the window disposes the dialog, the same as fechar().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelTopo.setBackground(new java.awt.Color(255, 255, 255));
        painelTopo.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTitulo.setText("EMISSÃO DE OFs");

        lblSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        lblSubtitulo.setText("Selecione as opções para a impressão");

        // The image must be on the classpath: getResource returns null otherwise, and ImageIcon
        // cannot be built from a null URL.
        lblIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout layoutTopo = new GroupLayout(painelTopo);
        painelTopo.setLayout(layoutTopo);

       // The title and subtitle are stacked on the left, and a stretchable gap pushes the icon to
       // the right edge.
       layoutTopo.setHorizontalGroup(layoutTopo.createParallelGroup(GroupLayout.LEADING)
                .add(layoutTopo.createSequentialGroup()
                .addContainerGap()
                .add(layoutTopo.createParallelGroup(GroupLayout.LEADING)
                .add(lblTitulo)
                .add(lblSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 170, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
        );

        layoutTopo.setVerticalGroup(
                layoutTopo.createParallelGroup(GroupLayout.LEADING)
                .add(layoutTopo.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblSubtitulo)
                .addContainerGap(13, Short.MAX_VALUE))
                .add(GroupLayout.TRAILING, layoutTopo.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(lblIcone).addContainerGap()));

        getContentPane().add(painelTopo, java.awt.BorderLayout.PAGE_START);

        painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
        painelRodape.setLayout(new java.awt.BorderLayout());

        painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
        // Not opaque, so the footer behind it shows through and the background colour set above is
        // not painted.
        painelBotoes.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button calls the same method as its F-key hook: Cancelar closes, Imprimir builds
        // with visualizar false, Visualizar builds with true.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelar(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                imprimir(evt);
            }
        });

        separadorBotoes.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                visualizar(evt);
            }
        });

        // The buttons sit to the right of a gap that can grow, and the separator runs the full
        // width above them.
        GroupLayout layoutBotoes = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layoutBotoes);
        layoutBotoes.setHorizontalGroup(
                layoutBotoes.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layoutBotoes.createSequentialGroup()
                .addContainerGap(114, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
                .add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE));
        layoutBotoes.setVerticalGroup(
                layoutBotoes.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layoutBotoes.createSequentialGroup()
                .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutBotoes.createParallelGroup(GroupLayout.BASELINE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);

        getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);

        painelCentral.setBackground(new java.awt.Color(250, 250, 250));

        chkPeriodo.setBackground(new java.awt.Color(250, 250, 250));
        chkPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        chkPeriodo.setForeground(new java.awt.Color(0, 0, 255));
        chkPeriodo.setText("Período:");
        chkPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkNumero.setBackground(new java.awt.Color(250, 250, 250));
        chkNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        chkNumero.setText("Número :");
        chkNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoNumeroInicio.setForeground(new java.awt.Color(0, 0, 255));
        campoNumeroInicio.setDecimalFormat("");
        campoNumeroInicio.setFont(new java.awt.Font("Dialog", 0, 11));
        campoNumeroInicio.setIntegerOnly(true);
        campoNumeroInicio.setName("");
        // Any key pressed in the range fields, Tab and arrows included, ticks the matching
        // checkbox, so typing a value is enough to turn the filter on.
        campoNumeroInicio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selecionarNumero(evt);
            }
        });

        campoNumeroFim.setForeground(new java.awt.Color(0, 0, 255));
        campoNumeroFim.setDecimalFormat("");
        campoNumeroFim.setFont(new java.awt.Font("Dialog", 0, 11));
        campoNumeroFim.setIntegerOnly(true);
        campoNumeroFim.setName("");
        campoNumeroFim.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selecionarNumeroPorTecla(evt);
            }
        });

        lblAteNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAteNumero.setText("à");

        campoPeriodoInicio.setForeground(new java.awt.Color(0, 0, 255));
        campoPeriodoInicio.setFont(new java.awt.Font("Dialog", 0, 11));
        // Date entry is masked as dd/mm/yyyy-style digit groups. The text is passed unchanged to
        // Util.parseSqlDate when the query is built.
        campoPeriodoInicio.setMask("##/##/####");
        campoPeriodoInicio.setName("");
        campoPeriodoInicio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selecionarPeriodo(evt);
            }
        });

        lblAtePeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAtePeriodo.setForeground(new java.awt.Color(0, 0, 255));
        lblAtePeriodo.setText("à");

        campoPeriodoFim.setForeground(new java.awt.Color(0, 0, 255));
        campoPeriodoFim.setFont(new java.awt.Font("Dialog", 0, 11));
        campoPeriodoFim.setMask("##/##/####");
        campoPeriodoFim.setName("");
        campoPeriodoFim.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selecionarPeriodoPorTecla(evt);
            }
        });

        rbSomenteUsuario.setBackground(new java.awt.Color(250, 250, 250));
        // The two scope radios share one group, and rbTodos starts selected, so exactly one of
        // them is selected from the start.
        grupoEscopo.add(rbSomenteUsuario);
        rbSomenteUsuario.setFont(new java.awt.Font("Dialog", 0, 11));
        rbSomenteUsuario.setText("Somente as do usuário:");
        rbSomenteUsuario.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbTodos.setBackground(new java.awt.Color(250, 250, 250));
        grupoEscopo.add(rbTodos);
        rbTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        rbTodos.setSelected(true);
        rbTodos.setText("Todos as ordens de fornecimento");
        rbTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        separadorEscopo.setBackground(new java.awt.Color(239, 243, 231));
        separadorEscopo.setForeground(new java.awt.Color(183, 206, 228));

        campoIdFornecedor.setBackground(new java.awt.Color(250, 250, 250));
        campoIdFornecedor.setDecimalFormat("");
        campoIdFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        campoIdFornecedor.setIntegerOnly(true);
        campoIdFornecedor.setName("ID_FORNECEDOR");
        // When the code field loses focus, the supplier is looked up by id, which fills the name
        // and updates fornecedorSelecionado.
        campoIdFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                preencherNomeFornecedor(evt);
            }
        });
        campoIdFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                marcarFornecedorPorId(evt);
            }
        });

        campoNomeFornecedor.setBackground(new java.awt.Color(250, 250, 250));
        campoNomeFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        // When the name field loses focus, a similarity search runs on whatever text is there. Its
        // result replaces both supplier fields.
        campoNomeFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                buscarFornecedorPorNome(evt);
            }
        });
        campoNomeFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                marcarFornecedorPorNome(evt);
            }
        });

        chkFornecedor.setBackground(new java.awt.Color(250, 250, 250));
        chkFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
        chkFornecedor.setText("Fornecedor:");
        chkFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbCodigoMaterial.setBackground(new java.awt.Color(250, 250, 250));
        // The item-order radios form a separate group with "Sequência de cadastro" selected by
        // default, so one ORDER BY is always chosen.
        grupoOrdem.add(rbCodigoMaterial);
        rbCodigoMaterial.setFont(new java.awt.Font("Dialog", 0, 11));
        rbCodigoMaterial.setText("Código Material");

        rbSequencia.setBackground(new java.awt.Color(250, 250, 250));
        grupoOrdem.add(rbSequencia);
        rbSequencia.setFont(new java.awt.Font("Dialog", 0, 11));
        rbSequencia.setSelected(true);
        rbSequencia.setText("Sequência de cadastro");
        rbSequencia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoAlterarOrdem(evt);
            }
        });

        lblOrdemImpressao.setFont(new java.awt.Font("Dialog", 0, 11));
        lblOrdemImpressao.setText("Ordem de impressão - Itens");

        rbDescricao.setBackground(new java.awt.Color(250, 250, 250));
        grupoOrdem.add(rbDescricao);
        rbDescricao.setFont(new java.awt.Font("Dialog", 0, 11));
        rbDescricao.setText("Descrição");

        // From the top, the rows are: scope radios, period range, number range, supplier code and
        // name, then the item-order radios. Separators stretch the full width between sections.
        GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentralLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentralLayout.createSequentialGroup()
                .add(chkPeriodo)
                .add(8, 8, 8)
                .add(campoPeriodoInicio, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblAtePeriodo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoPeriodoFim, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
                .add(painelCentralLayout.createSequentialGroup()
                .add(chkNumero)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoNumeroInicio, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblAteNumero)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoNumeroFim, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE))
                .add(rbSomenteUsuario)
                .add(rbTodos))
                .addContainerGap())
                .add(separadorPeriodo, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE)
                .add(separadorEscopo, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE)
                .add(separadorFornecedor, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE)
                .add(painelCentralLayout.createSequentialGroup()
                .addContainerGap()
                .add(chkFornecedor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoIdFornecedor, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoNomeFornecedor, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                .addContainerGap())
                .add(separadorOrdem, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE)
                .add(painelCentralLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                .add(lblOrdemImpressao)
                .add(painelCentralLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                .add(rbSequencia)
                .add(rbDescricao)
                .add(rbCodigoMaterial))))
                .addContainerGap(298, Short.MAX_VALUE))
        );
        painelCentralLayout.setVerticalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentralLayout.createSequentialGroup()
                .add(separadorEscopo, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(9, 9, 9)
                .add(rbTodos)
                .add(18, 18, 18)
                .add(rbSomenteUsuario)
                .add(15, 15, 15)
                .add(separadorPeriodo, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(chkPeriodo)
                .add(campoPeriodoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(lblAtePeriodo)
                .add(campoPeriodoFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(15, 15, 15)
                .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(chkNumero)
                .add(campoNumeroInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(campoNumeroFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(lblAteNumero))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(separadorFornecedor, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(chkFornecedor)
                .add(campoIdFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(campoNomeFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(separadorOrdem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblOrdemImpressao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbSequencia)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbDescricao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbCodigoMaterial)
                .addContainerGap(14, Short.MAX_VALUE))
        );

        getContentPane().add(painelCentral, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to its preferred layout. centralizarForm reads getSize(), which is only
        // meaningful after this.
        pack();
    }

    /**
     * Same effect as a key in the start field: marks the number filter active.
     */
    private void selecionarNumeroPorTecla(KeyEvent evt) {
        selecionarNumero(evt);
    }

    private void selecionarNumero(KeyEvent evt) {
        chkNumero.setSelected(true);
    }

    /**
     * Same effect as a key in the start date: marks the period filter active.
     */
    private void selecionarPeriodoPorTecla(KeyEvent evt) {
        selecionarPeriodo(evt);
    }

    private void selecionarPeriodo(KeyEvent evt) {
        chkPeriodo.setSelected(true);
    }

    /**
     * Builds the report in preview mode (visualizar = true).
     */
    private void visualizar(ActionEvent evt) {
        gerarRelatorio(true);
    }

    private void cancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * Builds the report with visualizar = false, the print path.
     */
    private void imprimir(ActionEvent evt) {
        gerarRelatorio(false);
    }

    /**
     * Looks up the name only when the code text is an integer. Otherwise it clears the name and
     * the flag, so a blank or non-numeric code later blocks a supplier-filtered report.
     */
    private void preencherNomeFornecedor(FocusEvent evt) {
        if (Util.isInteger(campoIdFornecedor.getText())) {
            campoNomeFornecedor.setText(obterNomeFornecedor(Integer.parseInt(campoIdFornecedor.getText())));
        } else {
            campoNomeFornecedor.setText("");
            fornecedorSelecionado = false;
        }
    }

    /**
     * Runs the similarity search with the typed name. Both supplier fields and the flag come from
     * its outcome.
     */
    private void buscarFornecedorPorNome(FocusEvent evt) {
        buscarFornecedor(campoNomeFornecedor.getText());
    }

    /**
     * Typing in either supplier field checks the supplier filter. The filter is only accepted
     * later if a lookup succeeded.
     */
    private void marcarFornecedorPorId(KeyEvent evt) {
        chkFornecedor.setSelected(true);
    }

    private void marcarFornecedorPorNome(KeyEvent evt) {
        chkFornecedor.setSelected(true);
    }

    /**
     * Does nothing. The ordering is read from the radio state only inside gerarRelatorio.
     */
    private void aoAlterarOrdem(ActionEvent evt) {
    }

    /**
     * F5 hook, matching the Cancelar button: closes the dialog.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook, the same as the Imprimir button.
     */
    protected void eventoF6() {
        gerarRelatorio(false);
    }

    /**
     * F7 hook, the same as the Visualizar button.
     */
    protected void eventoF7() {
        gerarRelatorio(true);
    }

    /**
     * Centres the dialog on the primary screen. For a 1024x768 screen and a 475x400 dialog:
     * (1024-475)/2 = 274 and (768-400)/2 = 184. Each difference is truncated to int before the
     * integer division.
     */
    public void centralizarForm() {
        Dimension desktopSize = getToolkit().getScreenSize();
        this.setLocation((int) (desktopSize.getWidth() - this.getSize().getWidth()) / 2, (int) (desktopSize.getHeight() - this.getSize().getHeight()) / 2);
    }

    /**
     * Fixes the dialog as modal with no owner frame. Only the public constructor uses it.
     */
    private DlgImprimirCompra(Frame janela, boolean modal) {
        super(janela, modal);
    }

    /**
     * The order matters. initComponents must run before any widget is touched, because the fields
     * are null until then. The scope label is then overwritten to append the operator, and
     * centring comes last so it uses the packed size.
     */
    public DlgImprimirCompra(Acesso acesso, String orgao, int exercicio, String operador, String nomeUsuario, String assinatura, String cargo) {
        this(null, true);
        initComponents();
        this.orgao = orgao;
        this.exercicio = exercicio;
        this.nomeUsuario = nomeUsuario;
        this.operador = operador;
        this.rbSomenteUsuario.setText("Somente as do usuário: " + operador);
        this.acesso = acesso;
        this.assinatura = assinatura;
        this.cargo = cargo;
        centralizarForm();
    }

    /**
     * Releases the dialog. It is called after a report is shown and on cancel.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Sets both ends of the number range to the same value and ticks the number filter, so the
     * query narrows to that single ID_COMPRA along with any other active filters.
     */
    public void setId_of(String id_of) {
        this.campoNumeroInicio.setText(id_of);
        this.campoNumeroFim.setText(id_of);
        this.chkNumero.setSelected(true);
    }

    /**
     * Builds the WHERE and ORDER BY in a fixed order: base filters, scope, period, number,
     * supplier, then ordering. Each added condition starts with AND and ends with a newline so it
     * chains after the base clause. On success it shows the report and then disposes the dialog.
     * If the supplier check fails, it returns early and the dialog stays open.
     */
    private void gerarRelatorio(Boolean visualizar) {

        // Always excludes deleted purchases and limits rows to this órgão and fiscal year. The
        // órgão value goes through Util.quotarStr, and the year is appended as a plain integer.
        String clausulaBase
                = "WHERE C.EXCLUIDA = 'N' "
                + " AND C.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND C.ID_EXERCICIO = " + (exercicio) + '\n';

        String condicoes = "";
        String ordenacao = "";

        // For "all orders", only a newline is added. For "only this user", C.OPERADOR must equal
        // the operator code. If somehow neither radio were selected, condicoes would stay empty.
        if (grupoEscopo.isSelected(rbTodos.getModel())) {
            condicoes = "\n";
        } else if (grupoEscopo.isSelected(rbSomenteUsuario.getModel())) {
            condicoes = "AND C.OPERADOR = " + Util.quotarStr(operador) + '\n';
        }

        // Both dates are used only when the checkbox is ticked, whatever the text fields hold
        // otherwise. BETWEEN includes both ends.
        if (chkPeriodo.isSelected()) {
            condicoes = condicoes
                    + "AND C.DATA BETWEEN " + Util.parseSqlDate(campoPeriodoInicio.getText())
                    + " AND " + Util.parseSqlDate(campoPeriodoFim.getText()) + '\n';
        }

        // Inclusive range on the purchase number. For example, with 10 and 20 it adds "AND
        // C.ID_COMPRA BETWEEN" followed by Util.parseSqlInt's results for 10 and 20.
        if (chkNumero.isSelected()) {
            condicoes = condicoes
                    + "AND C.ID_COMPRA BETWEEN " + Util.parseSqlInt(campoNumeroInicio.getText())
                    + " AND " + Util.parseSqlInt(campoNumeroFim.getText()) + '\n';
        }

        // A ticked supplier filter needs a successful lookup. Otherwise the user gets an alert and
        // nothing is generated.
        if (chkFornecedor.isSelected()) {
            if (!fornecedorSelecionado) {
                Util.mensagemAlerta("Nenhum fornecedor foi selecionado!");
                return;
            } else {
                // Uses the code field's current text as it stands. It matches the flag only if
                // that text has not been edited since the last lookup.
                condicoes = condicoes + "AND C.ID_FORNECEDOR = " + campoIdFornecedor.getText() + '\n';
            }
        }

        // Every choice sorts by C.ID_COMPRA first, so each purchase's items stay together, and
        // then by item sequence, item description or material code. The description option sorts
        // on IC.DESCRICAO, the item's stored column, not the DESCRICAO value the query selects.
        if (rbSequencia.isSelected()) {
            ordenacao = "ORDER BY C.ID_COMPRA, IC.ID_ITEMCOMPRA";
        }
        if (rbDescricao.isSelected()) {
            ordenacao = "ORDER BY C.ID_COMPRA, IC.DESCRICAO";
        }
        if (rbCodigoMaterial.isSelected()) {
            ordenacao = "ORDER BY C.ID_COMPRA, IC.ID_MATERIAL";
        }

        // Writes the full query to standard output before running the report.
        System.out.println(sql + clausulaBase + condicoes + ordenacao);

        // The report gets the finished query together with the access handle, the preview flag,
        // the year, órgão and user data, and this dialog. Signature and cargo are set before
        // exibirRelatorio is called.
        RptOrdem ordem = new RptOrdem(acesso, visualizar, sql + clausulaBase + condicoes + ordenacao, exercicio, orgao, operador, nomeUsuario, this);
        ordem.setAssinatura(assinatura);
        ordem.setCargo(cargo);
        ordem.exibirRelatorio();
        // The dialog closes once the report has been shown, so each opening produces at most one
        // report.
        fechar();
    }

    /**
     * A null result from the lookup counts as "not found". It clears the flag and returns an empty
     * name, which preencherNomeFornecedor puts into the name field.
     */
    private String obterNomeFornecedor(int id) {
        String nome = Funcao.buscarNomeFornecedor(acesso, orgao, id);
        if (nome != null) {
            fornecedorSelecionado = true;
            return nome;
        } else {
            fornecedorSelecionado = false;
            return "";
        }
    }

    /**
     * Uses a fixed title for the similarity search and delegates all field updates to
     * preencherFornecedor.
     */
    private void buscarFornecedor(String str) {
        preencherFornecedor(str, "Fornecedores similares");
    }

    /**
     * On a result, element 0 goes into the code field and element 1 into the name field, and the
     * flag is set. On null, both fields and the flag are cleared, so a failed search also removes
     * any earlier selection.
     */
    private void preencherFornecedor(String str, String titulo) {
        String[] dados = Funcao.buscarFornecedor(acesso, orgao, str, titulo);
        if (dados != null) {
            campoIdFornecedor.setText(dados[0]);
            campoNomeFornecedor.setText(dados[1]);
            fornecedorSelecionado = true;
        } else {
            campoIdFornecedor.setText("");
            campoNomeFornecedor.setText("");
            fornecedorSelecionado = false;
        }
    }

}
