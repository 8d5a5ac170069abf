/*
 * A Swing form for inserting or editing one row of the EXERCICIO table, keyed by ID_EXERCICIO and
 * built on ModeloCadastro. The constructor first builds the components and hands painelCampos to
 * the base class as its root. It then loads the portaria codes from CONTABIL_PORTARIA into the
 * combo, and either blanks the fields for a new row or fills them from the stored one. Both save
 * buttons go through the inherited aplicar(). salvar() refuses to save while any field in
 * painelCampos is empty, or when unico() finds that the exercise number is already taken. Closing,
 * whether by saving or cancelling, goes through fechar(), which runs an optional Callback once the
 * base class has closed.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Registration form whose key column list holds only ID_EXERCICIO, so chavesOriginais[0] is the
 * only key value this class ever reads.
 */
public class ExercicioCad extends ModeloCadastro{
    
    /**
     * Database access used by the portaria query and the uniqueness count; the constructor's
     * parameter is also handed to the superclass.
     */
    private Acesso acesso;
    /**
     * Key values given at construction. In edit mode unico() compares index 0 with the typed
     * exercise number, so when the form is not inserting this array must be non-null with at least
     * one element.
     */
    private String[] chavesOriginais;
    /**
     * Set to true by Salvar & Novo and to false by Salvar & Fechar, each time just before
     * aplicar() runs.
     */
    private boolean salvarENovoFlag;
    /**
     * Optional listener that fechar() runs after the base class has closed; null means no
     * notification is sent.
     */
    private Callback callback;
    /**
     * Set to false at the end of both constructor branches.
     */
    private boolean inicializado;
    private JButton btnCancelar;
    private JButton btnSalvarNovo;
    private JButton btnSalvarFechar;
    private JLabel lblAutDesp;
    private JLabel lblNome;
    private JLabel lblCargo;
    private JLabel lblContador;
    private JLabel lblTesoureiro;
    private JLabel lblAutPagto;
    private JLabel lblNomeAssina1;
    private JLabel lblCargoAssina1;
    private JLabel lblEsquerdo;
    private JLabel lblNumLdo;
    private JLabel lblNumLei;
    private JLabel lblDataLei;
    private JLabel lblDataLdo;
    private JLabel lblCentro;
    private JLabel lblDireita;
    private JLabel lblExercicio;
    private JLabel lblTituloEmpenho;
    private JLabel lblTituloBalanco;
    private JLabel lblTitulo;
    private JSeparator sepEmpenho;
    private JSeparator sepRodape;
    private JSeparator sepTopo;
    private JSeparator sepBalanco;
    private JLabel lblPortaria;
    private JPanel painelBotoes;
    private JPanel painelCampos;
    private JPanel painelTopo;
    private EddyFormattedTextField campoDataLdo;
    private EddyFormattedTextField campoDataLei;
    private JTextField campoExercicio;
    private EddyFormattedTextField campoNumLdo;
    private EddyFormattedTextField campoNumLei;
    private JTextField campoAutDespesa;
    private JTextField campoCargoDespesa;
    private JTextField campoAutPagto;
    private JTextField campoCargoPagto;
    private JTextField campoAssinatura1;
    private JTextField campoCargoAssina1;
    private JTextField campoAssinatura2;
    private JTextField campoCargoAssina3;
    private JTextField campoCargoAssina2;
    private JTextField campoAssinatura3;
    private JTextField campoContador;
    private JTextField campoCargoContador;
    private JTextField campoCargoTesoureiro;
    private JTextField campoTesoureiro;
    /**
     * Filled by carregarPortarias with CampoValor items, each built from the same ID_PORTARIA code
     * for both of its arguments.
     */
    private JComboBox comboPortaria;

    /**
     * The order of the steps matters. The components must exist before setRoot(painelCampos) and
     * carregarPortarias() use them, and the acesso field must be assigned before
     * carregarPortarias() reads it. chaves goes to the base class, whose isInsercao() chooses the
     * branch below.
     */
    public ExercicioCad (Acesso acesso, String[] chaves) {
        // Table EXERCICIO with the single key column ID_EXERCICIO; the exercise field carries that
        // same name.
        super(acesso, "EXERCICIO", new String[] {"ID_EXERCICIO"}, chaves);
        inicializarComponentes();
        this.acesso = acesso;
        this.chavesOriginais = chaves;
        setRoot(painelCampos);
        // The combo is filled before the branch below, so when a stored row's values are put into
        // the fields, the portaria codes are already in the combo.
        carregarPortarias();
        // Insert mode starts with blank fields; edit mode loads the stored row through the
        // inherited inserirValoresCampos().
        if (isInsercao()) {
            Util.limparCampos(painelCampos);
            inicializado = false;
        } else {
            inserirValoresCampos();
            inicializado = false;
        }
    }
    
    /**
     * Adds one combo item per CONTABIL_PORTARIA row, in whatever order the query returns them,
     * because the SQL has no ORDER BY. Any exception thrown while reading is printed to standard
     * output and ends the loop, and the items already added stay in the combo. synchronized locks
     * on this form instance.
     */
    private synchronized void carregarPortarias() {
        CampoValor valor;
        ResultSet esteRS = acesso.getQuery("SELECT ID_PORTARIA FROM CONTABIL_PORTARIA");
        try {
            while (esteRS.next()) {
                String codigo = esteRS.getString(1);
                // The code serves as both arguments of CampoValor, so the item and the stored
                // value are the same text.
                valor = new CampoValor(codigo, codigo);
                comboPortaria.addItem(valor);
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter portarias. "+e);
        }
    }

    
    /**
     * Runs the callback only after super.fechar() returns; when no callback is set, this just
     * closes the form.
     */
    public void fechar () {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }
    
    
    /**
     * Replaces any earlier callback; passing null turns the notification off.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

   
    /**
     * Prepares the form for the next entry. It drops the key value held by the base class, blanks
     * every field in painelCampos and puts the cursor back on the exercise field.
     */
    private void limparFormulario () {
        // The key value is cleared before the fields, so the form no longer carries the key of the
        // row that was just saved.
        setChaveValor(null);
        Util.limparCampos(painelCampos);
        campoExercicio.requestFocus();
    }
    
    
    /**
     * Creates every component and arranges them in three BorderLayout regions: the title bar in
     * NORTH, the fields in CENTER and the buttons in SOUTH. This must run before any other method
     * touches a component field, because all of them are null until this point.
     */
    private void inicializarComponentes()
    {
        painelTopo = new JPanel();
        lblTitulo = new JLabel();
        sepTopo = new JSeparator();
        painelCampos = new JPanel();
        lblExercicio = new JLabel();
        campoExercicio = new JTextField();
        lblPortaria = new JLabel();
        comboPortaria = new JComboBox();
        lblNumLei = new JLabel();
        campoNumLdo = new EddyFormattedTextField();
        campoNumLei = new EddyFormattedTextField();
        campoDataLei = new EddyFormattedTextField();
        lblDataLei = new JLabel();
        lblDataLdo = new JLabel();
        campoDataLdo = new EddyFormattedTextField();
        lblNumLdo = new JLabel();
        campoAutDespesa = new JTextField();
        lblAutDesp = new JLabel();
        lblNome = new JLabel();
        campoCargoDespesa = new JTextField();
        lblCargo = new JLabel();
        lblContador = new JLabel();
        campoContador = new JTextField();
        campoCargoContador = new JTextField();
        campoCargoTesoureiro = new JTextField();
        campoTesoureiro = new JTextField();
        lblTesoureiro = new JLabel();
        campoAutPagto = new JTextField();
        campoCargoPagto = new JTextField();
        lblNomeAssina1 = new JLabel();
        lblEsquerdo = new JLabel();
        campoAssinatura1 = new JTextField();
        campoCargoAssina1 = new JTextField();
        lblCargoAssina1 = new JLabel();
        campoCargoAssina2 = new JTextField();
        campoAssinatura2 = new JTextField();
        lblCentro = new JLabel();
        lblDireita = new JLabel();
        campoAssinatura3 = new JTextField();
        campoCargoAssina3 = new JTextField();
        lblAutPagto = new JLabel();
        lblTituloEmpenho = new JLabel();
        sepEmpenho = new JSeparator();
        lblTituloBalanco = new JLabel();
        sepBalanco = new JSeparator();
        painelBotoes = new JPanel();
        sepRodape = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Focus that reaches the form itself is passed on to the exercise field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                aoReceberFoco(evt);
            }
        });
        setLayout(new BorderLayout());

        painelTopo.setBackground(new Color(255, 255, 255));
        painelTopo.setPreferredSize(new Dimension(100, 23));

        // Font style 1 is Font.BOLD; style 0, used further down, is Font.PLAIN.
        lblTitulo.setFont(new Font("Dialog", 1, 11));
        lblTitulo.setForeground(new Color(0, 102, 0));
        lblTitulo.setText("Dados do Exercício Corrente");

        sepTopo.setForeground(new Color(0, 102, 0));

        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        // The trailing container gap of at least 302 pixels grows with the panel, so the title
        // stays at the left while the separator stretches across the full width from its default
        // of 463.
        painelTopoLayout.setHorizontalGroup(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
        	.add(painelTopoLayout.createSequentialGroup()
        		.add(lblTitulo)
        		.addContainerGap(302, Short.MAX_VALUE))
        	.add(sepTopo, GroupLayout.DEFAULT_SIZE, 463, Short.MAX_VALUE)
        );
        // The gap above the separator is allowed to grow, so extra height pushes the separator
        // down to sit 2 pixels above the bottom edge.
        painelTopoLayout.setVerticalGroup(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
        	.add(painelTopoLayout.createSequentialGroup()
        		.add(lblTitulo)
        		.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        		.add(sepTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        		.add(2, 2, 2))
        );

        add(painelTopo, BorderLayout.NORTH);

        painelCampos.setBackground(new Color(255, 255, 255));

        lblExercicio.setFont(new Font("Dialog", 1, 11));
        lblExercicio.setText("Exercício:");

        campoExercicio.setFont(new Font("Dialog", 1, 11));
        // Component names follow column-style identifiers; this one matches the key column
        // ID_EXERCICIO given to the superclass.
        campoExercicio.setName("ID_EXERCICIO");
        campoExercicio.setPreferredSize(new Dimension(67, 21));

        lblPortaria.setFont(new Font("Dialog", 0, 11));
        lblPortaria.setText("Portaria:");

        comboPortaria.setFont(new Font("Dialog", 0, 11));
        comboPortaria.setName("ID_PORTARIA");

        lblNumLei.setFont(new Font("Dialog", 0, 11));
        lblNumLei.setText("Nº da lei:");

        campoNumLdo.setFont(new Font("Dialog", 0, 11));
        // The number fields use the mask '####/####' and the date fields below use '##/##/####'.
        campoNumLdo.setMask("####/####");
        campoNumLdo.setName("NU_LDO");
        campoNumLdo.setPreferredSize(new Dimension(67, 21));

        campoNumLei.setFont(new Font("Dialog", 0, 11));
        campoNumLei.setMask("####/####");
        campoNumLei.setName("NU_LEI");
        campoNumLei.setPreferredSize(new Dimension(67, 21));

        campoDataLei.setFont(new Font("Dialog", 0, 11));
        campoDataLei.setMask("##/##/####");
        campoDataLei.setName("DT_LEI");
        campoDataLei.setPreferredSize(new Dimension(67, 21));

        lblDataLei.setFont(new Font("Dialog", 0, 11));
        lblDataLei.setText("Data lei:");

        lblDataLdo.setFont(new Font("Dialog", 0, 11));
        lblDataLdo.setText("Data LDO:");

        campoDataLdo.setFont(new Font("Dialog", 0, 11));
        campoDataLdo.setMask("##/##/####");
        campoDataLdo.setName("DT_LDO");
        campoDataLdo.setPreferredSize(new Dimension(67, 21));

        lblNumLdo.setFont(new Font("Dialog", 0, 11));
        lblNumLdo.setText("Nº LDO:");

        campoAutDespesa.setFont(new Font("Dialog", 0, 11));
        campoAutDespesa.setName("AUT_DESPESA");
        campoAutDespesa.setPreferredSize(new Dimension(67, 21));

        lblAutDesp.setFont(new Font("Dialog", 0, 11));
        lblAutDesp.setText("Aut. Desp:");

        lblNome.setFont(new Font("Dialog", 0, 11));
        lblNome.setText("Nome:");

        campoCargoDespesa.setFont(new Font("Dialog", 0, 11));
        campoCargoDespesa.setForeground(new Color(0, 102, 0));
        campoCargoDespesa.setName("CARGO_DESPESA");
        campoCargoDespesa.setPreferredSize(new Dimension(67, 21));

        lblCargo.setFont(new Font("Dialog", 0, 11));
        lblCargo.setText("Cargo:");

        lblContador.setFont(new Font("Dialog", 0, 11));
        lblContador.setText("Contador:");

        campoContador.setFont(new Font("Dialog", 0, 11));
        campoContador.setName("CONTADOR");
        campoContador.setPreferredSize(new Dimension(67, 21));

        campoCargoContador.setFont(new Font("Dialog", 0, 11));
        campoCargoContador.setName("CARGO_CONTADOR");
        campoCargoContador.setPreferredSize(new Dimension(67, 21));

        campoCargoTesoureiro.setFont(new Font("Dialog", 0, 11));
        campoCargoTesoureiro.setName("CARGO_TESOUREIRO");
        campoCargoTesoureiro.setPreferredSize(new Dimension(67, 21));

        campoTesoureiro.setFont(new Font("Dialog", 0, 11));
        campoTesoureiro.setName("TESOUREIRO");
        campoTesoureiro.setPreferredSize(new Dimension(67, 21));

        lblTesoureiro.setFont(new Font("Dialog", 0, 11));
        lblTesoureiro.setText("Tesoureiro:");

        campoAutPagto.setFont(new Font("Dialog", 0, 11));
        campoAutPagto.setName("AUT_PAGTO");
        campoAutPagto.setPreferredSize(new Dimension(67, 21));

        campoCargoPagto.setFont(new Font("Dialog", 0, 11));
        campoCargoPagto.setName("CARGO_PAGTO");
        campoCargoPagto.setPreferredSize(new Dimension(67, 21));

        lblNomeAssina1.setFont(new Font("Dialog", 0, 11));
        lblNomeAssina1.setText("Nome:");

        lblEsquerdo.setFont(new Font("Dialog", 0, 11));
        lblEsquerdo.setText("Esquerdo:");

        campoAssinatura1.setFont(new Font("Dialog", 0, 11));
        campoAssinatura1.setName("ASSINATURA1");
        campoAssinatura1.setPreferredSize(new Dimension(67, 21));

        campoCargoAssina1.setFont(new Font("Dialog", 0, 11));
        campoCargoAssina1.setName("CARGO_ASSINA1");
        campoCargoAssina1.setPreferredSize(new Dimension(67, 21));

        lblCargoAssina1.setFont(new Font("Dialog", 0, 11));
        lblCargoAssina1.setText("Cargo:");

        campoCargoAssina2.setFont(new Font("Dialog", 0, 11));
        campoCargoAssina2.setName("CARGO_ASSINA2");
        campoCargoAssina2.setPreferredSize(new Dimension(67, 21));

        campoAssinatura2.setFont(new Font("Dialog", 0, 11));
        campoAssinatura2.setName("ASSINATURA2");
        campoAssinatura2.setPreferredSize(new Dimension(67, 21));

        lblCentro.setFont(new Font("Dialog", 0, 11));
        lblCentro.setText("Centro:");

        lblDireita.setFont(new Font("Dialog", 0, 11));
        lblDireita.setText("Direita (Prefeito):");

        campoAssinatura3.setFont(new Font("Dialog", 0, 11));
        campoAssinatura3.setName("ASSINATURA3");
        campoAssinatura3.setPreferredSize(new Dimension(67, 21));

        campoCargoAssina3.setFont(new Font("Dialog", 0, 11));
        campoCargoAssina3.setName("CARGO_ASSINA3");
        campoCargoAssina3.setPreferredSize(new Dimension(67, 21));

        lblAutPagto.setFont(new Font("Dialog", 0, 11));
        lblAutPagto.setText("Aut. Pagto:");

        lblTituloEmpenho.setFont(new Font("Dialog", 1, 11));
        lblTituloEmpenho.setForeground(new Color(0, 153, 153));
        lblTituloEmpenho.setText("Assinaturas no empenho");

        sepEmpenho.setBackground(new Color(237, 237, 237));

        lblTituloBalanco.setFont(new Font("Dialog", 1, 11));
        lblTituloBalanco.setForeground(new Color(0, 153, 153));
        lblTituloBalanco.setText("Assinaturas no Balanço");

        sepBalanco.setBackground(new Color(237, 237, 237));

        GroupLayout painelCamposLayout = new GroupLayout(painelCampos);
        painelCampos.setLayout(painelCamposLayout);
        // Horizontally the panel has three stacked bands. The first is the signature grid:
        // right-aligned labels, name fields at least 150 wide, and a cargo column in non-resizable
        // parallel groups. The second is the Balanço heading with its separator. The third is the
        // top band with exercise and portaria, the law and LDO numbers and dates, and the Empenho
        // heading with its separator.
        painelCamposLayout.setHorizontalGroup(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
        	.add(painelCamposLayout.createSequentialGroup()
        		.add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
        			.add(painelCamposLayout.createSequentialGroup()
        				.add(11, 11, 11)
        				.add(painelCamposLayout.createParallelGroup(GroupLayout.TRAILING)
        					.add(lblAutDesp)
        					.add(lblContador)
        					.add(lblTesoureiro)
        					.add(lblAutPagto)
        					.add(lblEsquerdo)
        					.add(lblDireita)
        					.add(lblCentro))
        				.addPreferredGap(LayoutStyle.RELATED)
        				.add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
        					.add(painelCamposLayout.createSequentialGroup()
        						.add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
        							.add(lblNome, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
        							.add(GroupLayout.TRAILING, painelCamposLayout.createSequentialGroup()
        								.add(painelCamposLayout.createParallelGroup(GroupLayout.TRAILING)
        									.add(GroupLayout.LEADING, campoAutPagto, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
        									.add(campoTesoureiro, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
        									.add(GroupLayout.LEADING, campoContador, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
        									.add(GroupLayout.LEADING, campoAutDespesa, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
        									.add(GroupLayout.LEADING, campoAssinatura1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
        								.addPreferredGap(LayoutStyle.RELATED)))
        						.add(10, 10, 10))
        					.add(painelCamposLayout.createSequentialGroup()
        						.add(lblNomeAssina1, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
        						.addPreferredGap(LayoutStyle.RELATED))
        					.add(GroupLayout.TRAILING, painelCamposLayout.createSequentialGroup()
        						.add(painelCamposLayout.createParallelGroup(GroupLayout.TRAILING)
        							.add(GroupLayout.LEADING, campoAssinatura3, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
        							.add(campoAssinatura2, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
        						.add(10, 10, 10)))
        				.add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING, false)
        					.add(campoCargoPagto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        					.add(campoCargoTesoureiro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        					.add(campoCargoAssina1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        					.add(lblCargoAssina1)
        					.add(painelCamposLayout.createSequentialGroup()
        						.addPreferredGap(LayoutStyle.RELATED)
        						.add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING, false)
        							.add(campoCargoDespesa, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        							.add(painelCamposLayout.createSequentialGroup()
        								.add(campoCargoContador, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
        								.addPreferredGap(LayoutStyle.RELATED))))
        					.add(lblCargo)
        					.add(campoCargoAssina2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        					.add(GroupLayout.TRAILING, campoCargoAssina3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        			.add(painelCamposLayout.createSequentialGroup()
        				.addContainerGap()
        				.add(lblTituloBalanco)
        				.addPreferredGap(LayoutStyle.RELATED)
        				.add(sepBalanco, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE))
        			.add(painelCamposLayout.createSequentialGroup()
        				.add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
        					.add(painelCamposLayout.createSequentialGroup()
        						.addContainerGap()
        						.add(lblTituloEmpenho))
        					.add(painelCamposLayout.createSequentialGroup()
        						.add(19, 19, 19)
        						.add(painelCamposLayout.createParallelGroup(GroupLayout.TRAILING)
        							.add(lblExercicio)
        							.add(lblPortaria))
        						.addPreferredGap(LayoutStyle.RELATED)
        						.add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
        							.add(campoExercicio, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
        							.add(comboPortaria, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))))
        				.addPreferredGap(LayoutStyle.RELATED)
        				.add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
        					.add(painelCamposLayout.createSequentialGroup()
        						.add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
        							.add(lblNumLdo)
        							.add(lblNumLei))
        						.addPreferredGap(LayoutStyle.RELATED)
        						.add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
        							.add(campoNumLei, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
        							.add(campoNumLdo, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
        						.addPreferredGap(LayoutStyle.RELATED)
        						.add(painelCamposLayout.createParallelGroup(GroupLayout.TRAILING)
        							.add(lblDataLdo)
        							.add(lblDataLei))
        						.addPreferredGap(LayoutStyle.RELATED)
        						.add(painelCamposLayout.createParallelGroup(GroupLayout.TRAILING)
        							.add(campoDataLei, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
        							.add(campoDataLdo, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
        						.addPreferredGap(LayoutStyle.RELATED, 9, Short.MAX_VALUE))
        					.add(sepEmpenho, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE))))
        		.addContainerGap())
        );
        // Vertically the four top columns start side by side: exercise after 10 pixels, portaria
        // after 41, and the LDO/law pair and the date pair each after a container gap with 9
        // pixels between their rows. The headings and signature rows then follow in order, and a
        // bottom gap of at least 41 pixels takes up any extra height.
        painelCamposLayout.setVerticalGroup(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
        	.add(painelCamposLayout.createSequentialGroup()
        		.add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
        			.add(painelCamposLayout.createSequentialGroup()
        				.add(10, 10, 10)
        				.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        					.add(campoExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        					.add(lblExercicio)))
        			.add(painelCamposLayout.createSequentialGroup()
        				.add(41, 41, 41)
        				.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        					.add(comboPortaria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        					.add(lblPortaria)))
        			.add(painelCamposLayout.createSequentialGroup()
        				.addContainerGap()
        				.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        					.add(lblNumLdo)
        					.add(campoNumLdo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        				.add(9, 9, 9)
        				.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        					.add(lblNumLei)
        					.add(campoNumLei, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        			.add(painelCamposLayout.createSequentialGroup()
        				.addContainerGap()
        				.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        					.add(lblDataLdo)
        					.add(campoDataLdo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        				.add(9, 9, 9)
        				.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        					.add(lblDataLei)
        					.add(campoDataLei, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
        		.addPreferredGap(LayoutStyle.RELATED)
        		.add(painelCamposLayout.createParallelGroup(GroupLayout.TRAILING)
        			.add(lblTituloEmpenho)
        			.add(sepEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        		.addPreferredGap(LayoutStyle.RELATED)
        		.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        			.add(lblNome)
        			.add(lblCargo))
        		.addPreferredGap(LayoutStyle.RELATED)
        		.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        			.add(lblAutDesp)
        			.add(campoAutDespesa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        			.add(campoCargoDespesa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        		.add(9, 9, 9)
        		.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        			.add(lblContador)
        			.add(campoContador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        			.add(campoCargoContador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        		.addPreferredGap(LayoutStyle.RELATED)
        		.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        			.add(campoTesoureiro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        			.add(lblTesoureiro)
        			.add(campoCargoTesoureiro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        		.addPreferredGap(LayoutStyle.RELATED)
        		.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        			.add(campoAutPagto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        			.add(lblAutPagto)
        			.add(campoCargoPagto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        		.addPreferredGap(LayoutStyle.RELATED)
        		.add(painelCamposLayout.createParallelGroup(GroupLayout.TRAILING)
        			.add(lblTituloBalanco)
        			.add(sepBalanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        		.addPreferredGap(LayoutStyle.RELATED)
        		.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        			.add(lblNomeAssina1)
        			.add(lblCargoAssina1))
        		.addPreferredGap(LayoutStyle.RELATED)
        		.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        			.add(campoAssinatura1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        			.add(lblEsquerdo)
        			.add(campoCargoAssina1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        		.addPreferredGap(LayoutStyle.RELATED)
        		.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        			.add(campoAssinatura2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        			.add(campoCargoAssina2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        			.add(lblCentro))
        		.addPreferredGap(LayoutStyle.RELATED)
        		.add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
        			.add(lblDireita)
        			.add(campoCargoAssina3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        			.add(campoAssinatura3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        		.addContainerGap(41, Short.MAX_VALUE))
        );

        // The fields panel takes the CENTER region, so it receives any space left over after the
        // title bar and the buttons.
        add(painelCampos, BorderLayout.CENTER);

        painelBotoes.setBackground(new Color(255, 255, 255));

        sepRodape.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('O');
        btnSalvarFechar.setText("Salvar & Fechar");
        // Both save buttons reach the inherited aplicar() through their handlers; they differ only
        // in the flag they set and in what happens after a successful save.
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarEFechar(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", 0, 12));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarENovo(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        // The buttons sit left to right as Salvar & Novo, Salvar & Fechar and Cancelar. Cancelar
        // is fixed at 95 pixels, and the trailing gap of at least 161 takes up extra width.
        painelBotoesLayout.setHorizontalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
        	.add(sepRodape, GroupLayout.DEFAULT_SIZE, 463, Short.MAX_VALUE)
        	.add(painelBotoesLayout.createSequentialGroup()
        		.addContainerGap()
        		.add(btnSalvarNovo)
        		.addPreferredGap(LayoutStyle.RELATED)
        		.add(btnSalvarFechar)
        		.addPreferredGap(LayoutStyle.RELATED)
        		.add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
        		.addContainerGap(161, Short.MAX_VALUE))
        );
        // The separator is fixed at a height of 2 above the button row, and the gap below the
        // buttons absorbs extra height.
        painelBotoesLayout.setVerticalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
        	.add(painelBotoesLayout.createSequentialGroup()
        		.add(sepRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
        		.addPreferredGap(LayoutStyle.RELATED)
        		.add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
        			.add(btnSalvarNovo)
        			.add(btnSalvarFechar)
        			.add(btnCancelar))
        		.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(painelBotoes, BorderLayout.SOUTH);
    }

    
    /**
     * Handler for the focus listener registered in inicializarComponentes; it always sends the
     * cursor to the exercise field.
     */
    private void aoReceberFoco(FocusEvent evt) {
        campoExercicio.requestFocus();
    }

    /**
     * Saves and keeps the form open, cleared for another entry. When aplicar() returns false, the
     * error dialog appears only if the base class holds a message; with a null message nothing is
     * shown here and the typed values remain.
     */
    private void salvarENovo(ActionEvent evt) {
        salvarENovoFlag = true;
        if (aplicar()) {
            limparFormulario();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    
    /**
     * Closes without saving; fechar() still runs the callback if one is set.
     */
    private void cancelar(ActionEvent evt) {
        fechar();
    }

   
    /**
     * On success the form is cleared before fechar() and its callback run. On failure the form
     * stays open with the typed values, and an error is shown only when getUltimaMsgErro() returns
     * a message.
     */
    private void salvarEFechar(ActionEvent evt) {
        salvarENovoFlag = false;
        if (aplicar()) {
            limparFormulario();
            fechar();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    /**
     * Hooks of the base class left empty: no work is done before or after inserting or altering.
     */
    protected void antesInserir () {
    }
    protected void aposInserir () {
    }
    protected void antesAlterar () {
    }
    protected void aposAlterar () {
    }
    /**
     * Returns null, so this form supplies no values beyond its own fields on insert or on save.
     */
    protected CampoValor[] camposExtrasInserir () {
        return null;
    }
    protected CampoValor[] camposExtrasSalvar () {
        return null;
    }

    /**
     * Returns true when the typed exercise number may be used as the key. In edit mode an
     * unchanged number is accepted without a query. Otherwise the value must be all digits, and no
     * EXERCICIO row may already hold it. Example: when editing key '15', a formatted value of '15'
     * skips the check; '16' counts the rows with ID_EXERCICIO = 16 and passes only on 0; '1a' is
     * rejected without a query.
     */
    public boolean unico() {
        String codigo = Util.formatarValor(Types.INTEGER, campoExercicio.getText());
        boolean unicidade = true;
        boolean verificar;

        if (isInsercao()) {
            verificar = true;
        } else {
            // equals() compares text, so the stored key and the formatted value must match
            // character for character; any difference, even one of formatting alone, forces the
            // database check.
            verificar = (!chavesOriginais[0].equals(codigo));
        }

        if (verificar) {
            // A null result is treated as an empty string, which then fails the digit test.
            String numero = codigo == null ? "" : codigo.trim();
            // Only a string of one or more digits is joined into the count condition. Anything
            // else makes unicidade false, so salvar() reports it with the already-registered
            // warning.
            if (numero.matches("\\d+")) {
                unicidade = acesso.nItens("EXERCICIO", "ID_EXERCICIO = "+numero) == 0;
            } else {
                unicidade = false;
            }
        }

        return unicidade;
    }

    /**
     * Returns false after showing exactly one warning dialog. The empty-field check runs first,
     * and unico() is consulted only when every field in painelCampos is filled. Returns true when
     * both checks pass; the method stores nothing itself.
     */
    protected boolean salvar () {
        boolean ok = true;
        if (!Util.todosCamposPreenchidos(painelCampos)) {
            JOptionPane.showMessageDialog(this,
                                          "Todos os campos devem estar preenchidos!",
                                          "Atenção",
                                          JOptionPane.WARNING_MESSAGE);
            ok = false;
        } else if (!unico()) {
            JOptionPane.showMessageDialog(this,
                                          "Esse exercício já está cadastrado!",
                                          "Atenção",
                                          JOptionPane.WARNING_MESSAGE);
            ok = false;
        }

        return ok;
    }

}
