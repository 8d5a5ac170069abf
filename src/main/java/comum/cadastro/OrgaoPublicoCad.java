/*
 * Swing form that creates or edits one row of CONTABIL_ORGAO, keyed by ID_ORGAO, on top of the
 * ModeloCadastro superclass. The first constructor opens an empty form in insert mode. The second
 * takes an existing key, calls inserirValoresCampos and then reads the stored BRASAO image. Before
 * a save, salvar checks the required inputs and unico checks that the typed code is not used by
 * another row. The image bytes live only in imagemBrasao until salvarBrasao writes them from the
 * aposInserir and aposAlterar hooks, while the novo and chave fields carry the insert or edit mode
 * between these steps.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Extends ModeloCadastro and uses its inherited aplicar, inserirValoresCampos, setRoot and
 * setChaveValor. The overridden fechar and aposInserir are where control comes back into this
 * class.
 */
public class OrgaoPublicoCad
extends ModeloCadastro {    
    
    /**
     * Database access object, also handed to the superclass; used here for the uniqueness count,
     * the image UPDATE and the image SELECT.
     */
    private Acesso acesso;
    /**
     * True while a save would create a new row. The first constructor and limparFormulario set it,
     * and only the edit constructor sets it false. When it is true, unico never reads chave.
     */
    private boolean novo;
    /**
     * Run from fechar after the form is detached, whether or not anything was saved; null is
     * allowed.
     */
    private Callback callback;
    /**
     * Key of the record being edited, compared in unico with the formatted code built from
     * campoCodigo. It is null in insert mode, so any code that reads chave[0] may only run while
     * novo is false.
     */
    private String[] chave;
    /**
     * Owning screen that fechar shows again; null is allowed.
     */
    private OrgaoPublico orgaoPublico;
    private javax.swing.JButton botaoCancelar;
    private javax.swing.JButton botaoSalvarNovo;
    private javax.swing.JButton botaoSalvarFechar;
    private componente.EddyFormattedTextField campoCep;
    private componente.EddyLinkLabel linkTrocar;
    private componente.EddyLinkLabel linkLimpar;
    private javax.swing.JLabel labelTipo;
    private javax.swing.JLabel labelCidade;
    private javax.swing.JLabel labelBrasao;
    private javax.swing.JLabel labelCodTribunal;
    private javax.swing.JLabel labelCodSiafi;
    private javax.swing.JLabel labelFuncao;
    private javax.swing.JLabel labelCnpj;
    private javax.swing.JLabel labelCodigo;
    private javax.swing.JLabel labelNome;
    private javax.swing.JLabel labelEndereco;
    private javax.swing.JLabel labelNumero;
    private javax.swing.JLabel labelBairro;
    private javax.swing.JLabel labelTituloDados;
    private javax.swing.JLabel labelCep;
    private javax.swing.JSeparator separatorBotoes;
    private javax.swing.JSeparator separatorTitulo;
    private javax.swing.JLabel labelEstado;
    private javax.swing.JLabel labelUf;
    private javax.swing.JLabel labelTelefone;
    private javax.swing.JLabel labelFax;
    private javax.swing.JLabel labelInscEstadual;
    private javax.swing.JLabel labelSite;
    private javax.swing.JLabel labelEmail;
    private javax.swing.JPanel panelBotoes;
    /**
     * Holds the image bytes from selection or load until salvarBrasao reads them; picking or
     * clearing an image changes nothing in the database by itself.
     */
    private componente.EddyImagem imagemBrasao;
    private javax.swing.JPanel panelDados;
    private javax.swing.JPanel panelTitulo;
    private javax.swing.JTextField campoBairro;
    private componente.EddyFormattedTextField campoCnpj;
    private javax.swing.JTextField campoCidade;
    /**
     * Record key input. The mask set on it is the same text passed to Util.desmascarar in unico
     * and salvarBrasao, so changing one of the three means changing all of them.
     */
    private componente.EddyFormattedTextField campoCodigo;
    private javax.swing.JTextField campoEndereco;
    private javax.swing.JTextField campoEstado;
    private javax.swing.JTextField campoTelefone;
    private javax.swing.JTextField campoFax;
    private javax.swing.JTextField campoInscEstadual;
    private javax.swing.JTextField campoEmail;
    private javax.swing.JTextField campoSite;
    /**
     * Function combo of CampoValor items, each pairing a shown label with a one-letter code,
     * filled by preencherFuncoes.
     */
    private javax.swing.JComboBox comboFuncao;
    private javax.swing.JTextField campoNome;
    private componente.EddyNumericField campoNumero;
    private componente.EddyNumericField campoCodSiafi;
    /**
     * Type combo of CampoValor items, filled by preencherTipos.
     */
    private javax.swing.JComboBox comboTipo;
    private componente.EddyNumericField campoCodTribunal;
    private javax.swing.JTextField campoUf;
    
    /**
     * Insert-mode constructor: the superclass receives a null key and no image is loaded, because
     * there is no row yet.
     */
    public OrgaoPublicoCad(OrgaoPublico orgaoPublico, Callback callback, Acesso acesso){
        // The table name and key column given here are the same ones written by hand into the SQL
        // of unico, salvarBrasao and carregarBrasao.
        super(acesso, "CONTABIL_ORGAO", new String[]{"ID_ORGAO"}, null);
        // Must run first, because setRoot and preencherCombos below use the components it creates.
        this.construirInterface();
        // Hands the data panel to the superclass. The inputs in it carry names equal to column
        // names such as ID_ORGAO, NOME and CIDADE.
        this.setRoot(this.panelDados);        
        this.acesso = acesso;
        this.novo = true;
        this.callback = callback;
        this.orgaoPublico = orgaoPublico;
        // Each form fills its combos once; addItem appends, so a second call would list every
        // choice twice.
        this.preencherCombos();
    }
    
    /**
     * Edit-mode constructor for the row identified by chave. chave[0] is concatenated into SQL
     * unchanged by carregarBrasao and compared with the formatted code in unico.
     */
    public OrgaoPublicoCad(OrgaoPublico orgaoPublico, Callback callback, Acesso acesso, String[] chave){
        super(acesso, "CONTABIL_ORGAO", new String[]{"ID_ORGAO"}, chave);
        this.construirInterface();
        this.setRoot(this.panelDados);
        super.setChaveValor(chave);
        this.acesso = acesso;
        this.novo = false;
        this.callback = callback;
        this.orgaoPublico = orgaoPublico;
        // Kept locally because unico and carregarBrasao read chave[0] directly.
        this.chave = chave;
        // In this constructor the combos are filled before inserirValoresCampos runs. Keep that
        // order when adding steps, since the combos are empty until preencherCombos runs.
        this.preencherCombos();
        this.inserirValoresCampos();
        // The image is read by its own query, just as it is written by its own update. This must
        // come after chave is assigned, because the query uses chave[0].
        this.carregarBrasao();
    }

    @Override
    public void fechar() {
        // The null check lets a form that was never added to a container close without error.
        if(this.getParent() != null){
            this.getParent().remove(this);
        }
        if(this.callback != null){
            this.callback.acao();
        }
        if(this.orgaoPublico != null){
            this.orgaoPublico.exibirPanel();
        }
    }

    /**
     * Returns whether the code in campoCodigo can be stored without clashing with another row. The
     * code is unmasked with "##.##.##" and formatted as VARCHAR. A count query runs only when
     * inserting, or when an edited record's code differs from chave[0]. Example: editing a record
     * and leaving its code as it was returns true with no query. Changing it to a code another row
     * already has makes nItens return 1, and the method returns false.
     */
    public boolean unico() {
        boolean unico = true;
        // novaChave is both compared with chave[0] and concatenated into the WHERE clause, so it
        // has to stay in the form formatarValor produces.
        String novaChave = Util.formatarValor(Types.VARCHAR, Util.desmascarar("##.##.##", this.campoCodigo.getText()));
        boolean result = false;
        // This test must come before chave[0] is read, because chave is null in insert mode.
        if(this.novo){
            result = true;
        } else if(!this.chave[0].equals(novaChave)){
            result = true;
        }
        if(result){
            // Any count other than zero means the code is already taken.
            unico = acesso.nItens("CONTABIL_ORGAO", "ID_ORGAO = " + novaChave) == 0;
        }
        return unico;
    }

    /**
     * Checks the form and reports only the first problem found, returning true when every check
     * passes. The order is: code uniqueness, tribunal code, SIAFI code, name, type, function,
     * city, UF. Each failing branch shows one warning dialog and ends the chain, so a form with
     * several gaps reports only the earliest. Nothing is written to the database here.
     */
    public boolean salvar() {
        boolean salvou = true;
        // Uniqueness comes first, so a duplicate code is reported even when required fields are
        // also empty, and the count query runs on every call.
        if(!this.unico()){
            JOptionPane.showMessageDialog(this, "Esse órgão já está cadastrada!", "AtenÇão", JOptionPane.WARNING_MESSAGE);
            salvou = false;
        } else if (this.campoCodTribunal.getText().length() == 0){
            JOptionPane.showMessageDialog(this, "É necessário digitar o código do tribunal para o órgão!", "Atenção", JOptionPane.WARNING_MESSAGE);
            salvou = false;
        } else if (this.campoCodSiafi.getText().length() == 0){
            JOptionPane.showMessageDialog(this, "É necessário digitar o código do SIAFI para o órgão!", "Atenção", JOptionPane.WARNING_MESSAGE);
            salvou = false;
        } else if (this.campoNome.getText().length() == 0){
            JOptionPane.showMessageDialog(this, "É necessário digitar um nome para o órgão!", "Atenção", JOptionPane.WARNING_MESSAGE);
            salvou = false;
        } else if (this.comboTipo.getSelectedIndex() == -1){
            JOptionPane.showMessageDialog(this, "É necessário selecionar um tipo para o órgão!", "Atenção", JOptionPane.WARNING_MESSAGE);
            salvou = false;
        } else if (this.comboFuncao.getSelectedIndex() == -1){
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma função de autarquia para o órgão!", "Atenção", JOptionPane.WARNING_MESSAGE);
            salvou = false;
        } else if (this.campoCidade.getText().length() == 0){
            JOptionPane.showMessageDialog(this, "É necessário digitar uma cidade para o órgão!", "Atenção", JOptionPane.WARNING_MESSAGE);
            salvou = false;
        } else if (this.campoUf.getText().length() == 0){
            JOptionPane.showMessageDialog(this, "É necessário digitar UF para o órgão!", "Atenção", JOptionPane.WARNING_MESSAGE);
            salvou = false;
        } 
        return salvou;
    }

    /**
     * Adds the four function choices in display order, each pairing a label with a one-letter
     * code. The letters need only be distinct within this combo; F and A also appear in the type
     * combo with other labels.
     */
    private void preencherFuncoes() {
        this.comboFuncao.addItem(new CampoValor("FUNDO DE PREVIDÊNCIA", "F"));
        this.comboFuncao.addItem(new CampoValor("EDUCAÇÃO", "E"));
        this.comboFuncao.addItem(new CampoValor("ÁGUA ESGOTO", "A"));
        this.comboFuncao.addItem(new CampoValor("OUTROS", "O"));
    }
                
    /**
     * Called once from each constructor, after construirInterface has created both combos.
     */
    private void preencherCombos(){
        this.preencherFuncoes();
        this.preencherTipos();
    }
    
    /**
     * Adds the six type choices in display order. Each pairs a label with a one-letter code, and
     * the six letters are all different.
     */
    private void preencherTipos() {
        this.comboTipo.addItem(new CampoValor("PREFEITURA","P"));
        this.comboTipo.addItem(new CampoValor("CÂMARA","C"));
        this.comboTipo.addItem(new CampoValor("AUTARQUIA","A"));
        this.comboTipo.addItem(new CampoValor("FUNDAÇÃO","F"));
        this.comboTipo.addItem(new CampoValor("EMPRESA PÚBLICA","E"));
        this.comboTipo.addItem(new CampoValor("EMPRESA PRIVADA","R"));
    }

    /**
     * Puts the form back into insert mode after a successful save-and-new. It clears the
     * data-panel inputs, moves focus to the code field and drops the key both on the superclass
     * and here. With novo true, the next unico runs its count query and never reads the chave that
     * is now null. imagemBrasao is not reset here; salvarENovo clears it with its own call.
     */
    private void limparFormulario(){
        // Util.limparCampos receives the same data panel that was given to the superclass as its
        // root.
        Util.limparCampos(this.panelDados);
        this.campoCodigo.requestFocus();
        super.setChaveValor(null);
        this.chave = null;
        this.novo = true;
    }
    
    /**
     * Lets the user choose an image file and shows its bytes in imagemBrasao. The bytes stay in
     * the component and reach the BRASAO column only when salvarBrasao runs on a later save. Open
     * and read errors are shown in dialogs; a failed close is only printed.
     */
    private void selecionarBrasao(){
        JFileChooser fileChooser = new JFileChooser();
        // The chooser is passed as its own parent component. Any response other than
        // APPROVE_OPTION, such as cancel or error, leaves the current image as it was.
        int response = fileChooser.showOpenDialog(fileChooser);
        if(response == JFileChooser.APPROVE_OPTION){
            String path = fileChooser.getSelectedFile().getAbsoluteFile().toString();            
            try {
                File file = new File(path);
                FileInputStream is = new FileInputStream(file);
                byte[] buf = new byte[4096];
                // The target array is sized from the file length before any read. The long length
                // is cast to int, so the file must fit in an int-sized array.
                byte[] bytes = new byte[(int) (file.length())];
                try{
                    int off = 0;
                    int numRead;
                    // Each read puts up to 4096 bytes into buf, and off tracks where the next
                    // chunk lands in bytes. Example: a 10000-byte file arriving as 4096, 4096 and
                    // 1808 bytes is copied at offsets 0, 4096 and 8192, leaving off at 10000. If
                    // read returns shorter chunks, off still advances by exactly what arrived.
                    while ((numRead = is.read(buf)) != -1) {
                        System.arraycopy(buf, 0, bytes, off, numRead);
                        off += numRead;
                    }                    
                } catch(IOException ex){
                    JOptionPane.showMessageDialog(this, "Falha ao ler arquivo.", "Erro", JOptionPane.ERROR_MESSAGE);
                }
                if(bytes != null){
                    // setImageBytes replaces the shown image, and repaint asks Swing to redraw the
                    // component with it.
                    this.imagemBrasao.setImageBytes(bytes);
                    this.imagemBrasao.repaint();
                } else {
                    JOptionPane.showMessageDialog(this, "Falha ao carregar imagem.", "Erro", JOptionPane.ERROR_MESSAGE);
                }
                // The stream is closed in its own try, so a failed close is only printed and the
                // image already set stays in place.
                try{
                    is.close();
                } catch(IOException ex){
                    System.out.println("Falha ao fechar arquivo. "+ex);
                }
                
            } catch (FileNotFoundException ex) {
                JOptionPane.showMessageDialog(this, "Arquivo não encontrado!", "Erro", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Overrides a superclass hook to write the image. The UPDATE in salvarBrasao only affects a
     * row that already exists, so it can only store the image once the row has been inserted.
     */
    @Override
    protected void aposInserir() {
        this.salvarBrasao();
    }
    
    /**
     * Writes the image on the edit path with the same salvarBrasao call that aposInserir uses for
     * inserts.
     */
    protected void aposAlterar(){
        this.salvarBrasao();
    }

    /**
     * Stores the current imagemBrasao bytes in the BRASAO column of the row whose ID_ORGAO matches
     * the code field. The key is built exactly as in unico and placed in the SQL text, while the
     * image goes through the ? placeholder with setBytes, so the binary data never passes through
     * the query string. If no row has that code, the UPDATE changes nothing and raises no error.
     * SQL failures are only printed, and the method returns nothing, so callers are not told of
     * them.
     */
    private void salvarBrasao(){
        // The key is taken from the code field, which holds the saved record's current key.
        String id = Util.formatarValor(Types.VARCHAR, Util.desmascarar("##.##.##", this.campoCodigo.getText()));
        String query = "UPDATE CONTABIL_ORGAO SET BRASAO = ? WHERE ID_ORGAO = " + id;
        // These are whatever the component holds now: the image loaded by carregarBrasao, a newly
        // chosen file, or the empty state left by limparBrasao.
        byte[] bytes = this.imagemBrasao.getImageBytes();
        PreparedStatement sql = acesso.prepareStatement(query);
        try{
            sql.setBytes(1, bytes);
            sql.execute();
            sql.close();
        } catch(SQLException ex){
            System.out.println("Falha ao atualizar brasao. "+ex);
        }
    }

    /**
     * Creates every component and lays the form out in a BorderLayout: title strip at NORTH, data
     * panel at CENTER, button bar at SOUTH. The three panels use GroupLayout from
     * org.jdesktop.layout. The setName calls give each input the column name it stands for. Every
     * component field is assigned here, so this must run before any other method uses them; both
     * constructors call it first.
     */
    private void construirInterface() {
        panelTitulo = new javax.swing.JPanel();
        labelTituloDados = new javax.swing.JLabel();
        separatorTitulo = new javax.swing.JSeparator();
        panelDados = new javax.swing.JPanel();
        labelCodigo = new javax.swing.JLabel();
        campoCodigo = new componente.EddyFormattedTextField();
        labelNome = new javax.swing.JLabel();
        campoNome = new javax.swing.JTextField();
        labelEndereco = new javax.swing.JLabel();
        campoEndereco = new javax.swing.JTextField();
        campoNumero = new componente.EddyNumericField();
        labelNumero = new javax.swing.JLabel();
        campoBairro = new javax.swing.JTextField();
        labelBairro = new javax.swing.JLabel();
        campoCep = new componente.EddyFormattedTextField();
        labelCep = new javax.swing.JLabel();
        comboTipo = new javax.swing.JComboBox();
        labelTipo = new javax.swing.JLabel();
        campoCidade = new javax.swing.JTextField();
        labelCidade = new javax.swing.JLabel();
        labelBrasao = new javax.swing.JLabel();
        imagemBrasao = new componente.EddyImagem();
        linkTrocar = new componente.EddyLinkLabel();
        linkLimpar = new componente.EddyLinkLabel();
        labelEstado = new javax.swing.JLabel();
        campoEstado = new javax.swing.JTextField();
        labelCodTribunal = new javax.swing.JLabel();
        campoCodTribunal = new componente.EddyNumericField();
        labelCodSiafi = new javax.swing.JLabel();
        campoCodSiafi = new componente.EddyNumericField();
        labelFuncao = new javax.swing.JLabel();
        comboFuncao = new javax.swing.JComboBox();
        labelCnpj = new javax.swing.JLabel();
        campoCnpj = new componente.EddyFormattedTextField();
        campoUf = new javax.swing.JTextField();
        labelUf = new javax.swing.JLabel();
        labelTelefone = new javax.swing.JLabel();
        campoTelefone = new javax.swing.JTextField();
        campoFax = new javax.swing.JTextField();
        labelFax = new javax.swing.JLabel();
        labelInscEstadual = new javax.swing.JLabel();
        campoInscEstadual = new javax.swing.JTextField();
        campoEmail = new javax.swing.JTextField();
        labelSite = new javax.swing.JLabel();
        campoSite = new javax.swing.JTextField();
        labelEmail = new javax.swing.JLabel();
        panelBotoes = new javax.swing.JPanel();
        separatorBotoes = new javax.swing.JSeparator();
        botaoSalvarFechar = new javax.swing.JButton();
        botaoCancelar = new javax.swing.JButton();
        botaoSalvarNovo = new javax.swing.JButton();

        // Whenever the form itself gains focus, aoGanharFoco passes focus on to the code field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                aoGanharFoco(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        panelTitulo.setBackground(new java.awt.Color(255, 255, 255));
        panelTitulo.setPreferredSize(new java.awt.Dimension(100, 23));

        labelTituloDados.setFont(new java.awt.Font("Dialog", 1, 11));      
        labelTituloDados.setText("Dados do Orgão Público");

        separatorTitulo.setForeground(new java.awt.Color(0, 102, 0));

        // Title strip: the bold label sits above a separator that spans the full width, 522 pixels
        // by default.
        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(panelTitulo);

        panelTitulo.setLayout(jPanel2Layout);

        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separatorTitulo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 522, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(labelTituloDados)
                .addContainerGap(385, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .add(labelTituloDados)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(separatorTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(panelTitulo, java.awt.BorderLayout.NORTH);

        panelDados.setBackground(new java.awt.Color(255, 255, 255));

        labelCodigo.setFont(new java.awt.Font("Dialog", 1, 11));
        labelCodigo.setText("Código:");

        campoCodigo.setFont(new java.awt.Font("Tahoma", 1, 11));
        // The code field's name equals the key column handed to the superclass, and its mask is
        // the one unico and salvarBrasao strip off.
        campoCodigo.setMask("##.##.##");
        campoCodigo.setName("ID_ORGAO");
        campoCodigo.setPreferredSize(new java.awt.Dimension(153, 21));

        labelNome.setFont(new java.awt.Font("Dialog", 1, 11));
        labelNome.setText("Nome:");

        campoNome.setFont(new java.awt.Font("Tahoma", 1, 11));
        campoNome.setName("NOME");
        campoNome.setPreferredSize(new java.awt.Dimension(69, 21));

        labelEndereco.setFont(new java.awt.Font("Dialog", 0, 11));
        labelEndereco.setText("Endereço:");

        campoEndereco.setName("ENDERECO");
        campoEndereco.setPreferredSize(new java.awt.Dimension(69, 21));

        // An empty decimal format with integer-only input; the tribunal and SIAFI code fields use
        // the same setup.
        campoNumero.setDecimalFormat("");
        campoNumero.setIntegerOnly(true);
        campoNumero.setName("NUMERO");
        campoNumero.setPreferredSize(new java.awt.Dimension(114, 21));

        labelNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        labelNumero.setText("Número:");

        campoBairro.setName("BAIRRO");
        campoBairro.setPreferredSize(new java.awt.Dimension(69, 21));

        labelBairro.setFont(new java.awt.Font("Dialog", 0, 11));
        labelBairro.setText("Bairro:");

        // CEP and CNPJ carry their own masks; in this class only the code mask is ever stripped
        // with desmascarar.
        campoCep.setMask("#####-###");
        campoCep.setName("CEP");
        campoCep.setPreferredSize(new java.awt.Dimension(153, 21));

        labelCep.setFont(new java.awt.Font("Dialog", 0, 11));
        labelCep.setText("CEP:");

        comboTipo.setBackground(new java.awt.Color(255, 255, 255));
        comboTipo.setFont(new java.awt.Font("Dialog", 0, 12));
        comboTipo.setName("TIPO_ORGAO");
        // A type change calls aoMudarTipo, whose body is empty, so selecting a type has no effect
        // on the other fields.
        comboTipo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoMudarTipo(evt);
            }
        });

        labelTipo.setFont(new java.awt.Font("Dialog", 0, 11));
        labelTipo.setText("Tipo:");

        campoCidade.setName("CIDADE");
        campoCidade.setPreferredSize(new java.awt.Dimension(69, 21));

        labelCidade.setFont(new java.awt.Font("Dialog", 0, 11));
        labelCidade.setText("Cidade:");

        labelBrasao.setFont(new java.awt.Font("Dialog", 0, 11));
        labelBrasao.setText("Brasão:");

        // A raised etched border frames the image box.
        imagemBrasao.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED, new java.awt.Color(122, 138, 153), new java.awt.Color(255, 255, 255)));

        org.jdesktop.layout.GroupLayout eddyImagemLayout = new org.jdesktop.layout.GroupLayout(imagemBrasao);

        imagemBrasao.setLayout(eddyImagemLayout);

        // The image box has no child components. These groups only give it a preferred size of 129
        // by 106 pixels that can grow.
        eddyImagemLayout.setHorizontalGroup(eddyImagemLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 129, Short.MAX_VALUE)
        );
        eddyImagemLayout.setVerticalGroup(eddyImagemLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 106, Short.MAX_VALUE)
        );

        linkTrocar.setText("Trocar");

        linkTrocar.setFont(new java.awt.Font("Dialog", 0, 11));
        linkTrocar.setOpaque(false);
        // Trocar reacts to mouse release and opens the file chooser through aoSoltarTrocar.
        linkTrocar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                aoSoltarTrocar(evt);
            }
        });

        linkLimpar.setText("Limpar");
        linkLimpar.setFont(new java.awt.Font("Dialog", 0, 11));
        linkLimpar.setOpaque(false);
        // Limpar clears the image on click. Its release handler is empty, so one click clears the
        // image once even though both events fire.
        linkLimpar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoClicarLimpar(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                aoSoltarLimpar(evt);
            }
        });

        labelEstado.setFont(new java.awt.Font("Dialog", 0, 11));
        labelEstado.setText("Estado:");

        campoEstado.setName("ESTADO");
        campoEstado.setPreferredSize(new java.awt.Dimension(69, 21));

        labelCodTribunal.setFont(new java.awt.Font("Dialog", 0, 11));
        labelCodTribunal.setText("Cód. tribunal:");

        // The tribunal and SIAFI codes accept integers only, and salvar rejects the form while
        // either is empty.
        campoCodTribunal.setDecimalFormat("");
        campoCodTribunal.setIntegerOnly(true);
        campoCodTribunal.setName("ID_TRIBUNAL");
        campoCodTribunal.setPreferredSize(new java.awt.Dimension(114, 21));

        labelCodSiafi.setFont(new java.awt.Font("Dialog", 0, 11));
        labelCodSiafi.setText("Cód. SIAFI:");

        campoCodSiafi.setDecimalFormat("");
        campoCodSiafi.setIntegerOnly(true);
        campoCodSiafi.setName("ID_SIAFI");
        campoCodSiafi.setPreferredSize(new java.awt.Dimension(114, 21));

        labelFuncao.setFont(new java.awt.Font("Dialog", 0, 11));
        labelFuncao.setText("Função autarquia:");

        comboFuncao.setBackground(new java.awt.Color(255, 255, 255));
        comboFuncao.setFont(new java.awt.Font("Dialog", 0, 12));
        // Unlike the type combo, FUNCAO has no action listener.
        comboFuncao.setName("FUNCAO");

        labelCnpj.setFont(new java.awt.Font("Dialog", 0, 11));
        labelCnpj.setText("CNPJ:");

        campoCnpj.setFont(new java.awt.Font("Dialog", 1, 11));
        campoCnpj.setMask("##.###.###/####-##");
        campoCnpj.setName("CNPJ");

        campoUf.setName("UF");
        campoUf.setPreferredSize(new java.awt.Dimension(69, 21));

        labelUf.setFont(new java.awt.Font("Dialog", 0, 11));
        labelUf.setText("UF:");

        labelTelefone.setFont(new java.awt.Font("Dialog", 0, 11));
        labelTelefone.setText("Telefone:");

        campoTelefone.setName("TELEFONE");
        campoTelefone.setPreferredSize(new java.awt.Dimension(69, 21));

        campoFax.setName("FAX");
        campoFax.setPreferredSize(new java.awt.Dimension(69, 21));

        labelFax.setFont(new java.awt.Font("Dialog", 0, 11));
        labelFax.setText("Fax:");

        labelInscEstadual.setFont(new java.awt.Font("Dialog", 0, 11));
        labelInscEstadual.setText("Insc. Est.:");

        campoInscEstadual.setName("INSC_ESTADUAL");
        campoInscEstadual.setPreferredSize(new java.awt.Dimension(69, 21));

        // The email and site inputs and their labels share a blue foreground.
        campoEmail.setForeground(new java.awt.Color(0, 0, 204));
        campoEmail.setName("EMAIL");
        campoEmail.setPreferredSize(new java.awt.Dimension(69, 21));

        labelSite.setFont(new java.awt.Font("Dialog", 0, 11));
        labelSite.setForeground(new java.awt.Color(0, 0, 204));
        labelSite.setText("Site:");

        campoSite.setForeground(new java.awt.Color(0, 0, 204));
        campoSite.setName("SITE");
        campoSite.setPreferredSize(new java.awt.Dimension(69, 21));

        labelEmail.setFont(new java.awt.Font("Dialog", 0, 11));
        labelEmail.setForeground(new java.awt.Color(0, 0, 204));
        labelEmail.setText("Email:");

        // Horizontal layout: a right-aligned label column, then the inputs. Code, tribunal and
        // SIAFI share the first row. District, city and state stretch beside CEP, number and UF.
        // In the lower block CNPJ, phone and site sit to the left of state registration, fax and
        // email.
        org.jdesktop.layout.GroupLayout panelDadosLayout = new org.jdesktop.layout.GroupLayout(panelDados);

        panelDados.setLayout(panelDadosLayout);

        panelDadosLayout.setHorizontalGroup(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelDadosLayout.createSequentialGroup()
                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelDadosLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(labelEndereco)
                            .add(labelNome)
                            .add(labelCodigo)
                            .add(labelBairro)
                            .add(labelCidade)
                            .add(labelEstado))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, panelDadosLayout.createSequentialGroup()
                                .add(campoCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(27, 27, 27)
                                .add(labelCodTribunal)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(campoCodTribunal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(labelCodSiafi)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(campoCodSiafi, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(org.jdesktop.layout.GroupLayout.LEADING, campoNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 433, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, campoEndereco, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 433, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, panelDadosLayout.createSequentialGroup()
                                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, campoCidade, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, campoEstado, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, campoBairro, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, panelDadosLayout.createSequentialGroup()
                                        .add(labelCep)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(campoCep, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 98, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, panelDadosLayout.createSequentialGroup()
                                        .add(labelNumero)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(campoNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 62, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(labelUf)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(campoUf, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                    .add(panelDadosLayout.createSequentialGroup()
                        .add(14, 14, 14)
                        .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(labelSite)
                            .add(labelCnpj)
                            .add(labelTelefone))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, panelDadosLayout.createSequentialGroup()
                                .add(campoSite, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 187, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(labelEmail))
                            .add(org.jdesktop.layout.GroupLayout.LEADING, panelDadosLayout.createSequentialGroup()
                                .add(campoCnpj, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 153, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(labelInscEstadual))
                            .add(org.jdesktop.layout.GroupLayout.LEADING, campoTelefone, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 133, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(campoEmail, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE)
                            .add(campoInscEstadual, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE)
                            .add(panelDadosLayout.createSequentialGroup()
                                .add(labelFax)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(campoFax, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 126, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, panelDadosLayout.createSequentialGroup()
                        .add(19, 19, 19)
                        .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(labelBrasao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labelTipo))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(panelDadosLayout.createSequentialGroup()
                                .add(comboTipo, 0, 156, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(labelFuncao)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))
                            .add(panelDadosLayout.createSequentialGroup()
                                .add(imagemBrasao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(linkLimpar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(linkTrocar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(91, 91, 91)))
                        .add(comboFuncao, 0, 163, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Vertical order of the rows: codes; name; address; district with CEP and UF; city with
        // number; state; phone with fax; CNPJ with state registration; email with site; type with
        // function; and last the image, with Trocar and Limpar stacked beside it.
        panelDadosLayout.setVerticalGroup(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelDadosLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(campoCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelCodigo)
                    .add(campoCodTribunal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelCodTribunal)
                    .add(campoCodSiafi, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelCodSiafi))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(campoNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelNome))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(campoEndereco, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelEndereco))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelBairro)
                    .add(campoBairro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(campoUf, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelUf)
                    .add(labelCep)
                    .add(campoCep, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelCidade)
                    .add(campoCidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(campoNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelNumero))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelEstado)
                    .add(campoEstado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(campoTelefone, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(labelTelefone))
                    .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(campoFax, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(labelFax)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(campoCnpj, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(campoInscEstadual, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(labelCnpj))
                    .add(labelInscEstadual))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(campoEmail, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(campoSite, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelSite)
                    .add(labelEmail))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(comboFuncao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(comboTipo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelTipo)
                    .add(labelFuncao))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(panelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelBrasao)
                    .add(imagemBrasao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(panelDadosLayout.createSequentialGroup()
                        .add(linkTrocar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(linkLimpar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(19, Short.MAX_VALUE))
        );

        add(panelDados, java.awt.BorderLayout.CENTER);

        panelBotoes.setBackground(new java.awt.Color(255, 255, 255));

        separatorBotoes.setForeground(new java.awt.Color(0, 102, 0));

        // The three buttons, Salvar & Novo, Salvar & Fechar and Cancelar, use mnemonics O, F and C
        // and each call the private handler for that action.
        botaoSalvarFechar.setBackground(new java.awt.Color(250, 250, 250));
        botaoSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        botaoSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salvarEFechar(evt);
            }
        });

        botaoCancelar.setBackground(new java.awt.Color(250, 250, 250));
        botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        // setLabel sets the button text just as setText does on the other two buttons.
        botaoCancelar.setLabel("Cancelar");
        botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelar(evt);
            }
        });

        botaoSalvarNovo.setBackground(new java.awt.Color(250, 250, 250));
        botaoSalvarNovo.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salvarENovo(evt);
            }
        });

        org.jdesktop.layout.GroupLayout panelBotoesLayout = new org.jdesktop.layout.GroupLayout(panelBotoes);

        panelBotoes.setLayout(panelBotoesLayout);

        // Button bar: a full-width separator above the three buttons, laid out left to right with
        // Cancelar fixed at 95 pixels wide.
        panelBotoesLayout.setHorizontalGroup(panelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separatorBotoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 522, Short.MAX_VALUE)
            .add(panelBotoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(botaoSalvarNovo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(223, Short.MAX_VALUE))
        );

        panelBotoesLayout.setVerticalGroup(panelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelBotoesLayout.createSequentialGroup()
                .add(separatorBotoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(botaoSalvarFechar)
                    .add(botaoCancelar)
                    .add(botaoSalvarNovo))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(panelBotoes, java.awt.BorderLayout.SOUTH);
    }
    
    /**
     * Empty handler; changing the type triggers no further action.
     */
    private void aoMudarTipo(java.awt.event.ActionEvent evt) {
    }
    
    /**
     * Sends focus from the form container to the code field, the first input in the layout.
     */
    private void aoGanharFoco(java.awt.event.FocusEvent evt) {
        this.campoCodigo.requestFocus();
    }
  
    /**
     * Clears only the image; every other input keeps its value.
     */
    private void aoClicarLimpar(java.awt.event.MouseEvent evt) {
        this.limparBrasao();
    }
    
    private void aoSoltarLimpar(java.awt.event.MouseEvent evt) {
    }

    /**
     * Opens the image chooser when the Trocar link is released.
     */
    private void aoSoltarTrocar(java.awt.event.MouseEvent evt) {
        this.selecionarBrasao();
    }
    
    /**
     * Saves through the inherited aplicar. Only when it reports success are the image and the
     * inputs cleared, so the next record starts empty in insert mode. On failure everything stays
     * as typed so the user can correct it.
     */
    private void salvarENovo(java.awt.event.ActionEvent evt) {
        boolean salvou = this.aplicar();
        if(salvou){
            // The image is cleared with its own call, since limparFormulario makes no call that
            // resets imagemBrasao.
            this.limparBrasao();
            this.limparFormulario();
        }
    }
    
    /**
     * Closes without saving; fechar still runs the callback and shows the owner again.
     */
    private void cancelar(java.awt.event.ActionEvent evt) {
        this.fechar();
    }
    
    /**
     * Closes only when aplicar returns true; a failed check leaves the form open with its data.
     */
    private void salvarEFechar(java.awt.event.ActionEvent evt) {
        boolean salvou = this.aplicar();
        if(salvou){
            this.fechar();
        }
    }
    
    /**
     * Reads the BRASAO column of the edited row into imagemBrasao. Only the edit constructor calls
     * it, after chave is set, and chave[0] goes into the SQL text unchanged. When no row comes
     * back, the image box stays empty. Every exception is caught and printed, so a missing or
     * unreadable image does not stop the form from opening.
     */
    private void carregarBrasao(){
        String query = "SELECT BRASAO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + this.chave[0];
        ResultSet tabela = acesso.getQuery(query);
        try{
            if(tabela.next()){
                // JDBC getBytes returns null for a NULL column, and that null is passed on to the
                // component as is.
                byte[] bytes = tabela.getBytes(1);
                this.imagemBrasao.setImageBytes(bytes);
                this.imagemBrasao.invalidate();
            }
            // Closing the statement behind the result set also closes the result set.
            tabela.getStatement().close();
        } catch(Exception ex){
            System.out.println("Falha ao obter brasao. "+ex);
        }
    }
    
    /**
     * Empties the image and redraws it. The empty state is what salvarBrasao binds on the next
     * save, so clearing and then saving also changes the stored value.
     */
    private void limparBrasao(){
        this.imagemBrasao.setImageBytes(null);
        this.imagemBrasao.repaint();
    }
}
