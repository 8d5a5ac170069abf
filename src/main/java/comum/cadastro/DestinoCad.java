/*
 * Edits one destination record in ESTOQUE_DESTINO together with a grid of the stocks linked to it
 * in ESTOQUE_DESTINO_ALMOXARIFADO. The header fields are saved through the inherited aplicar flow,
 * using the hooks this class overrides, while each grid row is written on its own with INSERT,
 * UPDATE or DELETE statements built here. The grid works as a small state machine: modo,
 * linhaSelecionada and linhaAnterior track the one row being inserted or edited, and valoresLinhas
 * holds the stored ids of each saved row at the same index as its grid row. A grid row can only be
 * written once the header exists, so salvarItem first calls garantirCadastro.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.licitacao.DlgBuscaFichaDespesa;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Row;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form panel built on ModeloCadastro for table ESTOQUE_DESTINO keyed by ID_DESTINO; the
 * constructor wires the Swing layout, then the stock grid, then loads or clears data depending on
 * whether the base class reports an insertion.
 */
public class DestinoCad extends ModeloCadastro {

    private boolean inicializando=true;
    private boolean editandoCelula = false;
    private Acesso acesso;
    private String[] parametros;
    /**
     * Set to true before a save-and-new and to false before a save-and-close.
     */
    private boolean salvarNovo;
    /**
     * Optional hook that fechar runs before the base class closes the form.
     */
    private Callback callback;
    private DlgBuscaFichaDespesa.FichaDespesa fichaDespesa;
    /**
     * Key of the destination being edited, taken from chave[0]; it is concatenated into the grid's
     * SELECT and INSERT statements, and it stays null when chave is null.
     */
    private String idDestino;

    /**
     * Grid query joining each link row to its stock name; carregarGrade appends " AND G.ID_DESTINO
     * = ..." right after the ON clause, so the destination filter becomes part of the join
     * condition and no WHERE clause is needed.
     */
    private String sqlBase = "SELECT G.ID_ESTOQUE, E.NOME, G.ID_DESTINO FROM ESTOQUE_DESTINO_ALMOXARIFADO G\n" +
            "inner join ESTOQUE E ON E.ID_ESTOQUE = G.ID_ESTOQUE\n";

    /**
     * Column names handed to ModeloAbstratoBusca.preencherGrid; their order fixes the layout of
     * each String[] in valoresLinhas, where index 0 is the stock id and index 1 the destination
     * id, as removerItem, editarItem and salvarItem read them.
     */
    private String[] colunas = new String[]{
            "ID_ESTOQUE",
            "ID_DESTINO"
    };

    private EddyTableModel modeloTabela;
    private JTable tabela;
    /**
     * One String[] per saved grid row, kept at the same index as that row in modeloTabela;
     * salvarItem inserts at linhaSelecionada and removerItem removes at it so the two stay
     * aligned.
     */
    private Vector valoresLinhas = new Vector();
    /**
     * Editor for the code column; its value is matched against comboEstoque when editing stops.
     */
    private final EddyNumericField editorEstoque = new EddyNumericField();
    /**
     * Editor for the stock column; each item is a CampoValor whose id is the stock key that
     * salvarItem writes.
     */
    private final JComboBox comboEstoque = new JComboBox();
    /**
     * Index of the row being inserted or edited; -1 until novoItem, editarItem or removerItem set
     * it. cancelarEdicao and salvarItem act on this index rather than on the table's current
     * selection.
     */
    private int linhaSelecionada = -1;
    /**
     * Current grid state; definirModo is the only method that assigns it, and it switches the link
     * labels to match.
     */
    private Modo modo;
    /**
     * Copy of the edited row's cell data taken by editarItem, used to put the row back when an
     * edit is cancelled or removed.
     */
    private EddyTableModel.Row linhaAnterior;
    private JButton botaoCancelar;
    private JButton botaoSalvarNovo;
    private JButton botaoSalvarFechar;
    private EddyFormattedTextField campoCep;
    private EddyNumericField campoNumero;
    private JLabel lblCodigo;
    private JLabel lblBairro;
    private JLabel lblNome;
    private JLabel lblEndereco;
    private JLabel lblEstoques;
    private JLabel lblNumero;
    private JLabel lblNumeroTopo;
    private JLabel lblCidade;
    private JLabel lblEstado;
    private JLabel lblDadosTopo;
    private JLabel lblCep;
    private JSeparator separadorRodape;
    private JSeparator separadorTopo;
    private JTextField campoEndereco;
    private JTextField campoBairro;
    private JTextField campoCidade;
    private EddyLinkLabel linkAlterar;
    private EddyLinkLabel linkCancelar;
    private EddyLinkLabel linkIncluir;
    private EddyLinkLabel linkRemover;
    private EddyLinkLabel linkSalvar;
    private JPanel painelRodape;
    private JPanel painelCentral;
    private JPanel painelTopo;
    private JScrollPane scrollGrade;
    private JTextField campoCodigo;
    private JTextField campoEstado;
    private JTextField campoNome;

    /**
     * Order matters here: the components must exist before the grid is built, and
     * inicializarTabela must run before the insertion or load branch because both branches act on
     * the grid. For an existing record chave[0] is both the displayed code and the destination key
     * used by carregarGrade.
     */
    public DestinoCad(Acesso acesso, String[] chave) {
        super(acesso, "ESTOQUE_DESTINO", new String[] { "ID_DESTINO" }, chave);

        inicializarComponentes();
        requestFocus();
        campoNome.requestFocus();

        this.acesso = acesso;
        this.parametros = chave;
        // A null key leaves idDestino null.
        if (chave != null) {
        	this.idDestino = chave[0];
        }

        // painelCentral, which holds the named header fields, is handed to the base class; later
        // Util.limparCampos calls clear the same panel.
        setRoot(painelCentral);
        inicializarTabela();

        configurarAdicionais();
        // On insertion inicializarTabela has already opened a blank row; desabilitaLbls cancels
        // it, which re-adds one blank row in INSERCAO mode because the grid became empty, and then
        // disables all five link labels.
        if (isInsercao()) {
            Util.limparCampos(painelCentral);
            inicializando = false;
            desabilitaLbls();
        } else {
            // Loads header values through the base class, then shows the key and fills the grid;
            // carregarGrade opens a blank row when no stock is linked yet.
            inserirValoresCampos();
            campoCodigo.setText(chave[0]);
            carregarGrade();
            inicializando = false;
        }
    }

    /**
     * Cancels the pending grid row first and only then turns every grid link off, because
     * cancelarEdicao ends by calling definirModo, which would enable some links again; if the
     * cancel empties the grid, one blank row is added back.
     */
    public void desabilitaLbls() {
        this.cancelarEdicao();
        linkAlterar.setEnabled(false);
        linkIncluir.setEnabled(false);
        linkCancelar.setEnabled(false);
        linkSalvar.setEnabled(false);
        linkRemover.setEnabled(false);
    }

    /**
     * Runs the caller's callback, when one was set, before the base class closes, so it fires on
     * every close path: Cancelar, F5, Salvar & Fechar and F6.
     */
    @Override
    public void fechar() {
        if (callback != null) {
            callback.acao();
        }
        super.fechar();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Resets the form for a new header record: setChaveValor(null) clears the base class key
     * before the fields are emptied, and focus returns to the name field. The grid and idDestino
     * are left as they are.
     */
    private void limparFormulario() {
        setChaveValor(null);
        Util.limparCampos(painelCentral);
        campoNome.requestFocus();
    }

    /**
     * Builds a three-part layout: a title bar in NORTH, header fields plus the stock grid and its
     * link labels in CENTER, and the save and cancel buttons in SOUTH. Each link label and button
     * only forwards its event to a handler method further down.
     */
    private void inicializarComponentes() {
        lblNumeroTopo = new JLabel();
        painelTopo = new JPanel();
        lblDadosTopo = new JLabel();
        separadorTopo = new JSeparator();
        painelCentral = new JPanel();
        lblCodigo = new JLabel();
        campoCodigo = new JTextField();
        lblNome = new JLabel();
        campoNome = new JTextField();
        lblEndereco = new JLabel();
        campoEndereco = new JTextField();
        campoNumero = new EddyNumericField();
        lblNumero = new JLabel();
        campoBairro = new JTextField();
        lblCidade = new JLabel();
        lblEstado = new JLabel();
        campoCidade = new JTextField();
        lblCep = new JLabel();
        campoCep = new EddyFormattedTextField();
        lblBairro = new JLabel();
        campoEstado = new JTextField();
        lblEstoques = new JLabel();
        scrollGrade = new JScrollPane();
        linkAlterar = new EddyLinkLabel();
        linkIncluir = new EddyLinkLabel();
        linkSalvar = new EddyLinkLabel();
        linkCancelar = new EddyLinkLabel();
        linkRemover = new EddyLinkLabel();
        painelRodape = new JPanel();
        separadorRodape = new JSeparator();
        botaoSalvarFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvarNovo = new JButton();

        lblNumeroTopo.setFont(new Font("Dialog", 0, 11));
        lblNumeroTopo.setText("Número:");

        this.setLayout(new BorderLayout());

        // Whenever the panel itself gains focus it passes focus on to the name field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                focoGanho(evt);
            }
        });

        painelTopo.setBackground(new Color(255, 255, 255));
        painelTopo.setPreferredSize(new Dimension(100, 23));

        lblDadosTopo.setFont(new Font("Dialog", 1, 11));
        lblDadosTopo.setForeground(new Color(0, 153, 153));
        lblDadosTopo.setText("Dados do Destino");

        separadorTopo.setBackground(new Color(238, 238, 238));
        separadorTopo.setForeground(new Color(0, 153, 153));

        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        painelTopoLayout.setHorizontalGroup(
                painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(separadorTopo, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
                        .add(painelTopoLayout.createSequentialGroup()
                                .add(lblDadosTopo)
                                .addContainerGap(481, Short.MAX_VALUE))
        );
        painelTopoLayout.setVerticalGroup(
                painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, painelTopoLayout.createSequentialGroup()
                                .add(lblDadosTopo, GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        this.add(painelTopo, BorderLayout.NORTH);

        painelCentral.setBackground(new Color(255, 255, 255));

        lblCodigo.setFont(new Font("Dialog", 0, 11));
        lblCodigo.setText("Código:");

        // The code is shown but never typed; it comes from chave[0] when an existing record is
        // loaded.
        campoCodigo.setEditable(false);
        campoCodigo.setFocusable(false);

        lblNome.setFont(new Font("Dialog", 0, 11));
        lblNome.setText("Nome:");

        campoNome.setFont(new Font("Dialog", 0, 11));
        // Header fields inside painelCentral carry upper-case names such as NOME, ENDERECO and
        // CEP, while the link labels get an empty name.
        campoNome.setName("NOME");

        lblEndereco.setFont(new Font("Dialog", 0, 11));
        lblEndereco.setText("Endereço:");

        campoEndereco.setFont(new Font("Dialog", 0, 11));
        campoEndereco.setName("ENDERECO");

        campoNumero.setText("eddyNumericField1");
        campoNumero.setDecimalFormat("");
        // Accepts whole numbers only, with an empty decimal format.
        campoNumero.setIntegerOnly(true);
        campoNumero.setName("NUMERO");

        lblNumero.setFont(new Font("Dialog", 0, 11));
        lblNumero.setText("Número:");

        campoBairro.setFont(new Font("Dialog", 0, 11));
        campoBairro.setName("BAIRRO");

        lblCidade.setFont(new Font("Dialog", 0, 11));
        lblCidade.setText("Cidade:");

        lblEstado.setFont(new Font("Dialog", 0, 11));
        lblEstado.setText("Estado:");

        campoCidade.setFont(new Font("Dialog", 0, 11));
        campoCidade.setName("CIDADE");

        lblCep.setFont(new Font("Dialog", 0, 11));
        lblCep.setText("CEP:");

        campoCep.setMask("#####-###");
        campoCep.setName("CEP");

        lblBairro.setFont(new Font("Dialog", 0, 11));
        lblBairro.setText("Bairro:");

        campoEstado.setName("ESTADO");

        lblEstoques.setFont(new Font("Dialog", 1, 11));
        lblEstoques.setForeground(new Color(204, 0, 0));
        lblEstoques.setText("Estoques");

        scrollGrade.setFont(new Font("Dialog", 0, 11));

        linkAlterar.setBackground(new Color(255, 255, 255));
        linkAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        linkAlterar.setToolTipText("Alterar");
        linkAlterar.setFont(new Font("Dialog", 0, 11));
        linkAlterar.setName("");
        linkAlterar.setOpaque(false);
        linkAlterar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                cliqueAlterar(evt);
            }
        });

        linkIncluir.setBackground(new Color(255, 255, 255));
        linkIncluir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        linkIncluir.setToolTipText("Incluir");
        linkIncluir.setFont(new Font("Dialog", 0, 11));
        linkIncluir.setName("");
        linkIncluir.setOpaque(false);
        linkIncluir.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                cliqueIncluir(evt);
            }
        });

        linkSalvar.setBackground(new Color(255, 255, 255));
        linkSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        linkSalvar.setToolTipText("Salvar");
        linkSalvar.setFont(new Font("Dialog", 0, 11));
        linkSalvar.setName("");
        linkSalvar.setOpaque(false);
        linkSalvar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                cliqueSalvar(evt);
            }
        });

        linkCancelar.setBackground(new Color(255, 255, 255));
        linkCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        linkCancelar.setToolTipText("Cancelar");
        linkCancelar.setFont(new Font("Dialog", 0, 11));
        linkCancelar.setName("");
        linkCancelar.setOpaque(false);
        linkCancelar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                cliqueCancelar(evt);
            }
        });

        linkRemover.setBackground(new Color(255, 255, 255));
        linkRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        linkRemover.setToolTipText("Remover");
        linkRemover.setFont(new Font("Dialog", 0, 11));
        linkRemover.setName("");
        linkRemover.setOpaque(false);
        linkRemover.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                cliqueRemover(evt);
            }
        });

        // Horizontally, the labels are right-aligned in one column and the fields sit in the next;
        // the city row also holds state and CEP, and the address row also holds the number. The
        // grid and the row of links share the left edge below them.
        GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelCentralLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                .add(painelCentralLayout.createSequentialGroup()
                                                        .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(GroupLayout.TRAILING, lblCidade)
                                                                .add(GroupLayout.TRAILING, lblBairro)
                                                                .add(GroupLayout.TRAILING, lblEndereco)
                                                                .add(GroupLayout.TRAILING, lblNome)
                                                                .add(GroupLayout.TRAILING, lblCodigo))
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                                                .add(GroupLayout.TRAILING, painelCentralLayout.createSequentialGroup()
                                                                        .add(campoCidade, GroupLayout.PREFERRED_SIZE, 302, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(lblEstado)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(campoEstado, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(lblCep)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(campoCep, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE))
                                                                .add(campoBairro)
                                                                .add(GroupLayout.TRAILING, painelCentralLayout.createSequentialGroup()
                                                                        .add(campoEndereco, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(lblNumero)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(campoNumero, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))
                                                                .add(campoNome, GroupLayout.DEFAULT_SIZE, 504, Short.MAX_VALUE)))
                                                .add(lblEstoques)
                                                .add(scrollGrade))
                                        .add(painelCentralLayout.createSequentialGroup()
                                                .add(linkIncluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(linkAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(linkSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(linkCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(linkRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        painelCentralLayout.setVerticalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelCentralLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(lblCodigo)
                                        .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(lblNome)
                                        .add(campoNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(lblEndereco)
                                        .add(campoNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(lblNumero)
                                        .add(campoEndereco, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(lblBairro)
                                        .add(campoBairro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(painelCentralLayout.createSequentialGroup()
                                                .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(lblCidade)
                                                        .add(campoCidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                                .add(10, 10, 10)
                                                .add(lblEstoques))
                                        .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(campoCep, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                .add(lblCep)
                                                .add(campoEstado, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                .add(lblEstado)))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(scrollGrade, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(linkIncluir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(linkAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(linkSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(linkCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(linkRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        this.add(painelCentral, BorderLayout.CENTER);

        painelRodape.setBackground(new Color(255, 255, 255));

        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(0, 153, 153));

        botaoSalvarFechar.setBackground(new Color(204, 204, 204));
        botaoSalvarFechar.setFont(new Font("Dialog", 0, 11));
        // The mnemonics and the F-key hints in the tooltips match eventoF3, eventoF5 and eventoF6
        // below.
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        botaoSalvarFechar.setToolTipText("Salvar & Fechar - F6");
        botaoSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                acaoSalvarFechar(evt);
            }
        });

        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("Cancelar");
        botaoCancelar.setToolTipText("Cancelar - F5");
        botaoCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                acaoCancelar(evt);
            }
        });

        botaoSalvarNovo.setBackground(new Color(204, 204, 204));
        botaoSalvarNovo.setFont(new Font("Dialog", 0, 11));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.setToolTipText("Salvar & Novo - F3");
        botaoSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                acaoSalvarNovo(evt);
            }
        });

        GroupLayout painelRodapeLayout = new GroupLayout(painelRodape);
        painelRodape.setLayout(painelRodapeLayout);
        painelRodapeLayout.setHorizontalGroup(
                painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(separadorRodape, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
                        .add(painelRodapeLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(botaoSalvarNovo)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(botaoSalvarFechar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(248, Short.MAX_VALUE))
        );
        painelRodapeLayout.setVerticalGroup(
                painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelRodapeLayout.createSequentialGroup()
                                .add(separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelRodapeLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(botaoSalvarNovo)
                                        .add(botaoSalvarFechar)
                                        .add(botaoCancelar))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        this.add(painelRodape, BorderLayout.SOUTH);
    }

    /**
     * Link clicks ignore the event and go straight to the matching grid action.
     */
    private void cliqueRemover(MouseEvent evt) {
        removerItem();
    }

    private void cliqueCancelar(MouseEvent evt) {
        cancelarEdicao();
    }

    private void cliqueSalvar(MouseEvent evt) {
        salvarItem();
    }

    private void cliqueIncluir(MouseEvent evt) {
        novoItem();
    }

    private void cliqueAlterar(MouseEvent evt) {
        editarItem();
    }

    private void focoGanho(FocusEvent evt) {
        campoNome.requestFocus();
    }

    /**
     * Same flow as eventoF3: on success the form is cleared for another record; on failure an
     * error dialog appears only when getUltimaMsgErro returns a message.
     */
    private void acaoSalvarNovo(ActionEvent evt) {
        salvarNovo = true;
        if (aplicar()) {
            limparFormulario();
        } else {
            if (getUltimaMsgErro() != null) Util.erro("Falha ao salvar.", getUltimaMsgErro());

        }
    }

    private void acaoCancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * The form closes only when aplicar reports success; otherwise it stays open for correction,
     * with an error dialog when a message was recorded.
     */
    private void acaoSalvarFechar(ActionEvent evt) {
        salvarNovo = false;
        if (aplicar()) {
            fechar();
        } else {
            if (getUltimaMsgErro() != null) Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Empty hook, so nothing extra runs before the base class insert; the other three hooks below
     * are empty as well.
     */
    protected void antesInserir() {
    }

    @Override
    protected void aposInserir() {

    }

    protected void antesAlterar() {
    }

    protected void aposAlterar() {
    }

    /**
     * Supplies the new primary key for an insert: acesso.gerarChave is asked for a key on
     * ESTOQUE_DESTINO.ID_DESTINO, and the number is passed as text, with the column name as the
     * second argument.
     */
    protected CampoValor[] camposExtrasInserir() {
        int chaveGerada = acesso.gerarChave("ESTOQUE_DESTINO", "ID_DESTINO", "");
        return new CampoValor[]{
                new CampoValor(chaveGerada + "", "ID_DESTINO")
        };
    }

    protected CampoValor[] camposExtrasSalvar() {
        return null;
    }

    /**
     * Validation used by garantirCadastro before the header insert; it only checks that the name
     * is not empty, so a name made only of spaces passes.
     */
    protected boolean salvar() {
        if (campoNome.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um nome para o Destino!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;

    }

    private void configurarAdicionais() {


    }

    /**
     * F3 repeats the Salvar & Novo button.
     */
    protected void eventoF3() {
        salvarNovo = true;
        if (aplicar()) {
            limparFormulario();
        } else {
            if (getUltimaMsgErro() != null) Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * F5 repeats Cancelar and closes without saving.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 repeats Salvar & Fechar, but clears the form before closing.
     */
    protected void eventoF6() {
        salvarNovo = false;
        if (aplicar()) {
            limparFormulario();
            fechar();
        } else {
            if (getUltimaMsgErro() != null) Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }
    
    
    

    /**
     * Builds the grid with two columns, code and stock name, each given the shared renderer and a
     * preferred width taken by index from the array below, so a new column needs a matching width
     * entry. The editors are installed before adicionarListenerEdicao, which reads column 0's
     * editor back and casts it to DefaultCellEditor, and the combo is filled before any row can be
     * edited. A new record starts with a blank row ready for input.
     */
    private void inicializarTabela() {
        // Sets modo before any row exists, so the links start in navigation state.
        definirModo(Modo.NAVEGACAO);

        tabela = new JTable();
        tabela.setFont(new Font("Dialog", 0, 11));

        scrollGrade.setViewportView(tabela);

        modeloTabela = new EddyTableModel();

        EddyTableModel.Column col;

        col = new EddyTableModel.Column();
        col.setColumn("Código");
        col.setAlign(SwingConstants.RIGHT);
        col.setDataType(Types.INTEGER);
        modeloTabela.addColumn(col);

        col = new EddyTableModel.Column();
        col.setColumn("Estoque");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(col);

        tabela.setModel(modeloTabela);
        // Local widths that shadow the colunas field: 35 for the code column and 480 for the stock
        // name.
        int[] colunas = {35, 480};
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(colunas[i]);
        }

        editorEstoque.setSelectAllOnFocus(false);
        // Column 0 edits the code as a number and column 1 picks from the combo; the listener
        // added next keeps the two consistent.
        tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorEstoque));
        tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboEstoque));
        adicionarListenerEdicao();
        recarregarEstoques();
        editorEstoque.setIntegerOnly(true);
        tabela.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tratarTeclas(evt);
            }
        });

        if (isInsercao()) {
            novoItem();
        }
    }


    /**
     * When editing of the code cell stops, the typed number is looked up in the stock combo and
     * the matching label is copied into column 1 of linhaSelecionada. The search text uses the
     * same "000" pattern carregarEstoques uses for its labels, so typing 7 searches for
     * Util.formatar("000", 7), the prefix placed before " - " in the label of stock 7. Non-numeric
     * input leaves column 1 unchanged.
     */
    private void adicionarListenerEdicao() {
        final DefaultCellEditor editorColuna = (DefaultCellEditor) tabela.getColumnModel().getColumn(0).getCellEditor();
        editorColuna.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent evt) {
                editandoCelula = true;
                String valorEditado = editorColuna.getCellEditorValue().toString();
                if (Util.isInteger(valorEditado)) {
                    String valorAuxiliar = "000";
                    Util.buscarItemCombo(Util.formatar(valorAuxiliar, Integer.parseInt(valorEditado)), comboEstoque);
                    String descricaoEstoque = "";
                    // With no item selected the description stays empty, which blanks column 1.
                    if (comboEstoque.getSelectedItem() != null) {
                        descricaoEstoque = comboEstoque.getSelectedItem().toString();
                        if (descricaoEstoque == null) {
                            descricaoEstoque = "";
                        }
                    }
                    modeloTabela.getRow(linhaSelecionada).getCell(1).setData(descricaoEstoque);
                    modeloTabela.fireTableCellUpdated(linhaSelecionada, 1);
                }
                editandoCelula = false;
            }

            public void editingCanceled(ChangeEvent evt) {
            }
        });
    }

    /**
     * Rebuilds the combo from ESTOQUE ordered by id; each item shows the formatted id, " - " and
     * the name, and keeps the raw id as its CampoValor id for salvarItem. An empty ESTOQUE leaves
     * the combo empty, so salvarItem then warns that no stock is selected.
     */
    private void carregarEstoques() {
        comboEstoque.removeAllItems();
        String sql = "SELECT ID_ESTOQUE, NOME FROM ESTOQUE ORDER BY ID_ESTOQUE";
        Vector estoques = acesso.getMatrizPura(sql);
        for (int i = 0; i < estoques.size(); i++) {
            Object[] ni = (Object[]) estoques.get(i);
            String value = Util.formatar("000", ni[0]) + " - " + ni[1];
            String id = ni[0].toString();
            CampoValor campovalor = new CampoValor(value, id);
            comboEstoque.addItem(campovalor);
        }
    }

    private void recarregarEstoques() {
        carregarEstoques();
    }

    /**
     * Fills the grid for idDestino. The query runs once to test for rows and again inside
     * preencherGrid, and valoresLinhas is replaced only when rows exist. If the grid ends up
     * empty, novoItem opens a blank row in INSERCAO mode.
     */
    private void carregarGrade() {
        // With key 12 the statement ends with the join condition followed by " AND G.ID_DESTINO =
        // 12".
        String sql = sqlBase + " AND G.ID_DESTINO = " + idDestino;
        System.out.println(sql);
        if (acesso.getMatrizPura(sql).size() > 0) {
            valoresLinhas = new Vector();
            ModeloAbstratoBusca.preencherGrid(acesso, modeloTabela, sql, colunas, valoresLinhas);
        }
        configurarAdicionaisGrade();
        if (modeloTabela.getRowCount() == 0) {
            novoItem();
        }
    }

    private void configurarAdicionaisGrade() {
    }

    /**
     * Removes the selected row. In NAVEGACAO mode the user confirms, the link is deleted in the
     * database using the ids stored in valoresLinhas, and that entry is dropped so the indexes
     * stay aligned. In INSERCAO or ALTERACAO mode nothing is deleted in the database and
     * linhaSelecionada still points at the row under edit, so that row is dropped or restored
     * whichever row is selected.
     */
    private void removerItem() {
        if (tabela.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            if (modo == Modo.INSERCAO || modo == Modo.ALTERACAO) {
                // Só está em memória, não precisa deletar no banco
            } else {
                String[] op = {"Sim", "Não"};
                // The options array puts "Sim" at index 0, which equals JOptionPane.YES_OPTION, so
                // only that button continues; "Não" or closing the dialog returns.
                int resp = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, op, op[0]);
                if (resp != JOptionPane.YES_OPTION) {
                    return;
                }
                linhaSelecionada = tabela.getSelectedRow();
                String[] valoresLinha = (String[]) valoresLinhas.get(linhaSelecionada);
                String sql = "DELETE FROM ESTOQUE_DESTINO_ALMOXARIFADO WHERE ID_DESTINO = " + valoresLinha[1] + " AND ID_ESTOQUE = " + valoresLinha[0];
                System.out.println("SQL para remover estoque: " + sql);
                // On failure the grid and valoresLinhas are left as they were and the error is
                // shown.
                if (acesso.executarSQL(sql)) {
                    valoresLinhas.remove(linhaSelecionada);
                } else {
                    Util.erro("Falha ao remover Estoque.", acesso.getUltimaMensagem());
                    return;
                }
            }
            // Editing is stopped before the model changes, so no editor stays bound to a row that
            // is being removed.
            tabela.editCellAt(-1, -1);
            // A new or browsed row is dropped from the model; an edited row gets its cells back
            // from linhaAnterior and leaves edit state.
            if (modo != Modo.ALTERACAO) {
                modeloTabela.removeRow(linhaSelecionada);
            } else {
                EddyTableModel.Row r = modeloTabela.getRow(linhaSelecionada);
                for (int i = 0; i < linhaAnterior.getCellCount(); i++) {
                    r.setCellData(i, linhaAnterior.getCell(i).getData());
                }
                modeloTabela.fireTableDataChanged();
                r.setRowEditable(false);
                r.setRowForeground(null);
                modeloTabela.fireTableRowsDeleted(linhaSelecionada, linhaSelecionada);
            }
            definirModo(Modo.NAVEGACAO);
        }
    }

    /**
     * Starts editing the selected row: every cell is copied into linhaAnterior for a later cancel,
     * and both editors are preset from the stock id stored in valoresLinhas at the same index, so
     * the combo starts on the row's current stock.
     */
    private void editarItem() {
        if (tabela.getSelectedRow() != -1) {
            linhaSelecionada = tabela.getSelectedRow();
            EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);
            linhaAnterior = new Row(linha.getCellCount());
            for (int i = 0; i < linha.getCellCount(); i++) {
                linhaAnterior.setCellData(i, linha.getCell(i).getData());
            }
            String[] valoresLinha = (String[]) valoresLinhas.get(linhaSelecionada);
            Util.selecionarItemCombo(valoresLinha[0], comboEstoque);
            editorEstoque.setText(valoresLinha[0]);
            linha.setRowEditable(true);
            linha.setRowForeground(CorTabela.CorAlteracao);
            tabela.setEditingRow(linhaSelecionada);
            definirModo(Modo.ALTERACAO);
            tabela.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Only two link patterns exist: while a row is being inserted or edited, just Cancelar and
     * Salvar are enabled; in navigation Alterar, Incluir and Remover are enabled and Salvar and
     * Cancelar are not.
     */
    private void definirModo(Modo novoModo) {
        modo = novoModo;
        switch (novoModo) {
            case ALTERACAO:
            case INSERCAO:
                linkAlterar.setEnabled(false);
                linkIncluir.setEnabled(false);
                linkCancelar.setEnabled(true);
                linkRemover.setEnabled(false);
                linkSalvar.setEnabled(true);
                break;
            case NAVEGACAO:
                linkAlterar.setEnabled(true);
                linkIncluir.setEnabled(true);
                linkCancelar.setEnabled(false);
                linkRemover.setEnabled(true);
                linkSalvar.setEnabled(false);
                break;
        }
    }

    /**
     * Abandons the row at linhaSelecionada. Outside ALTERACAO the row is treated as unsaved and
     * removed; in ALTERACAO its cells are copied back from linhaAnterior and it leaves edit state.
     * If that leaves the grid empty, a blank row is added and INSERCAO mode set, so after a cancel
     * the grid holds at least one row.
     */
    private void cancelarEdicao() {
        tabela.editCellAt(-1, -1);
        if (modo != Modo.ALTERACAO) {
            modeloTabela.removeRow(linhaSelecionada);
        } else {
            EddyTableModel.Row r = modeloTabela.getRow(linhaSelecionada);
            for (int i = 0; i < linhaAnterior.getCellCount(); i++) {
                r.setCellData(i, linhaAnterior.getCell(i).getData());
            }
            modeloTabela.fireTableDataChanged();
            r.setRowEditable(false);
            r.setRowForeground(null);
            modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        }
        definirModo(Modo.NAVEGACAO);
        if (modeloTabela.getRowCount() == 0) {
            modeloTabela.addRow();
            definirModo(Modo.INSERCAO);
        }
    }

    /**
     * Makes sure the destination header exists before a grid row is written. When the base class
     * reports an insertion, salvar validates the name and the header is inserted with the SQL from
     * getSqlInsercao; false means validation failed. For an existing record it returns true at
     * once.
     */
    private boolean garantirCadastro() {
        if (isInsercao()) {
            if (salvar()) {
                String sqlInsercao = getSqlInsercao();
                acesso.executarSQL(sqlInsercao);
                aposInserir();

                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens a blank row at the end of the grid for a new link. Any pending edit is cancelled
     * first, so only one row is in edit at a time. Example: with 3 rows the new row gets index 3,
     * becomes linhaSelecionada, is selected and marked with the insertion colour.
     */
    private void novoItem() {
        if (modo != Modo.NAVEGACAO) {
            cancelarEdicao();
        }
        EddyTableModel.Row linha = modeloTabela.addRow();
        linhaSelecionada = modeloTabela.getRowCount() - 1;
        modeloTabela.fireTableRowsInserted(linhaSelecionada, linhaSelecionada);
        linha.setRowEditable(true);
        linha.setRowForeground(CorTabela.CorInsercao);
        tabela.setRowSelectionInterval(linhaSelecionada, linhaSelecionada);
        tabela.setEditingRow(linhaSelecionada);
        definirModo(Modo.INSERCAO);
        // Focus goes to the table last, so key presses reach tratarTeclas.
        editorEstoque.requestFocus();
        tabela.requestFocus();
    }

    /**
     * Saves the row at linhaSelecionada. The header is ensured first, and while the base class
     * still reports an insertion the method stops there. The active cell editor is then stopped so
     * the combo holds the final choice; when nothing is being edited getCellEditor gives null, and
     * the resulting exception is ignored.
     */
    private void salvarItem() {
        if (!garantirCadastro()) {
            return;
        }
        if (isInsercao()) {
            return;
        }
        try {
            tabela.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        // With no stock selected nothing is written and the row stays in edit.
        if (comboEstoque.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um estoque.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String sql = null;
        // Id of the chosen stock, read from the CampoValor built in carregarEstoques.
        String idTipoDespesa = ((CampoValor) comboEstoque.getSelectedItem()).getId();
        // A new link also records its ids in valoresLinhas at the same index as the new grid row.
        if (modo == Modo.INSERCAO) {
            sql = "INSERT INTO ESTOQUE_DESTINO_ALMOXARIFADO (ID_ESTOQUE, ID_DESTINO)  VALUES (" + idTipoDespesa + ", " + idDestino + ")";
            System.out.println("SQL para inserir estoque: " + sql);
            String[] valoresLinha = new String[colunas.length];
            valoresLinha[0] = idTipoDespesa + "";
            valoresLinha[1] = idDestino + "";
            valoresLinhas.add(linhaSelecionada, valoresLinha);
        } else if (modo == Modo.ALTERACAO) {
            // The UPDATE matches the old pair from valoresLinhas, then the stored stock id is
            // overwritten in place so a later update or delete finds the new pair.
            String[] valoresLinha = (String[]) valoresLinhas.get(linhaSelecionada);
            sql = "UPDATE ESTOQUE_DESTINO_ALMOXARIFADO SET ID_ESTOQUE = " + idTipoDespesa + " WHERE ID_DESTINO = " + valoresLinha[1] + " AND ID_ESTOQUE = " + valoresLinha[0];
            System.out.println("SQL para alterar estoque: " + sql);
            valoresLinha[0] = idTipoDespesa + "";
        }
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar estoque.", acesso.getUltimaMensagem());
        }

        // The row leaves edit state and its insertion or change colour is cleared before the grid
        // returns to navigation.
        Row r = modeloTabela.getRow(linhaSelecionada);
        r.setRowEditable(false);
        r.setRowBackground(null);
        r.setRowForeground(null);
        modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        definirModo(Modo.NAVEGACAO);
    }

    /**
     * Keyboard control of the grid, checked in order: Down on the last row in navigation opens a
     * new row; Up or Down while the edited row is still the selected one saves it; Escape cancels
     * an edit; Delete in navigation removes; any other key in navigation except Tab, arrows and
     * Escape starts editing the selected row. Example: with 2 rows and row 1 selected, Down gives
     * 2 == 1 + 1 and calls novoItem.
     */
    private void tratarTeclas(KeyEvent evt) {
        if ((evt.getKeyCode() == KeyEvent.VK_DOWN) && (modeloTabela.getRowCount() == (tabela.getSelectedRow() + 1)) && modo == Modo.NAVEGACAO) {
            novoItem();
        } else if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP) && (modo == Modo.INSERCAO || modo == Modo.ALTERACAO) && (linhaSelecionada == tabela.getSelectedRow())) {
            salvarItem();
        } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE && modo != Modo.NAVEGACAO) {
            cancelarEdicao();
        } else if (modo == Modo.NAVEGACAO && evt.getKeyCode() == KeyEvent.VK_DELETE && modeloTabela.getRowCount() > 0) {
            removerItem();
        } else if (modo == Modo.NAVEGACAO && modeloTabela.getRowCount() > 0 && evt.getKeyCode() != KeyEvent.VK_TAB && evt.getKeyCode() != KeyEvent.VK_UP && evt.getKeyCode() != KeyEvent.VK_DOWN
                && evt.getKeyCode() != KeyEvent.VK_ESCAPE && evt.getKeyCode() != KeyEvent.VK_LEFT && evt.getKeyCode() != KeyEvent.VK_RIGHT) {
            editarItem();
        }
    }

    /**
     * States of the grid: INSERCAO for a new unsaved row, ALTERACAO for an existing row under
     * edit, NAVEGACAO when no row is being edited.
     */
    enum Modo {

        INSERCAO, ALTERACAO, NAVEGACAO
    }
}
