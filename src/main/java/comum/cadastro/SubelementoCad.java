/*
 * Shows a Swing form that inserts or edits one sub-element row of CONTABIL_DESPESA, and can switch
 * from edit to insert after a save-and-new. The panel's inputs are named after columns (NOME,
 * ID_DESPESA, ID_PARENTE), and Util builds the SELECT, INSERT and UPDATE text from those names and
 * the components' values. The insert constructor only loads the parent combo, while the edit
 * constructor also fills the inputs and the ATIVO box from the row given by keyValues. Saving
 * always runs salvarRegistro, then inserir or alterar, then salvar's checks, then hidden fields
 * are added, then the SQL is built and run, then the form either closes through concluir or is
 * cleared. The parent combo and the code field beside it keep each other in step, with
 * updatingCombo stopping the combo's listener from firing while the code field drives the
 * selection.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * UTILIZAR APENAS NESTA CLASSE: COLUNAS ID_REGDESPESA E NIVEL DA TABELA CONTABIL_DESPESA
 * Formulario de cadastro/alteracao de SubElemento.
 */
public class SubelementoCad extends JPanel{
    
    /**
     * O nome da tabela.
     */
    private String tableName = "CONTABIL_DESPESA";
    
    /**
     * Os nomes das chaves primarias da tabela.
     */
    private String keyFields[] = {"ID_REGDESPESA"};
    
    /**
     * Gerenciador de acesso.
     */
    private Acesso acesso;
    
    /**
     * Indica se este formulario deve funcionar como cadastro ou alteracao. 
     */
    private boolean inserting;
  
    
    /**
     * A referencia para inserir/alterar este formulario no painel principal, e
     * remover este do painel extra.
     */
    private Callback callback;

    /**
     * Set to true by Salvar & Novo and to false by Salvar & Fechar; after a successful save it
     * picks between clearing the form and closing it. It starts false, so F6 pressed before either
     * button closes the form.
     */
    private boolean saveAndNew;
    
    /**
     * Panel that concluir shows again after this form hides; null is allowed and then nothing is
     * shown.
     */
    private Subelemento subelemento;
    
    /**
     * Portaria that filters the parent combo's query, and the ID_PORTARIA value written on every
     * insert.
     */
    private String idPortaria;
    
    /**
     * True only while selecionarComboPorCodigo runs, so that atualizarCodigoConta ignores the
     * selection changes it causes and leaves the code being typed unchanged.
     */
    private boolean updatingCombo=false;
    
    /**
     * Uma acao para o F3.
     */
    private F3Action f3Action = new F3Action();
    
    /**
     * Uma acao para o F4.
     */
    private F4Action f4Action = new F4Action();
    
    /**
     * Uma acao para o F5 - FECHAR.
     */
    private CloseAction f5Action = new CloseAction();
    
    /**
     * Uma acao para o F6 - SALVAR.
     */
    private SaveAction f6Action = new SaveAction();
    
    /**
     * Uma acao para o F12.
     */
    private F12Action f12Action = new F12Action();
    
    /**
     * Uma acao para o ENTER - IDENTICO A F12.
     */
    private EnterAction enterAction = new EnterAction();
    
    /**
     * Os valores das chaves primarias do registro em alteracao.
     */
    private String keyValues[];
    
    /**
     * Always returns true; nothing in this class calls it.
     */
    public boolean unico(){
        
        return true;
        
    }
    
    /**
     * Valida os campos que devem ser preenchidos para liberar o registro no banco.
     */
    public boolean salvar(){
        
        // The checks run in order (text, account code, parent) and stop at the first failure, so
        // at most one warning is shown per save attempt.
        boolean valido = true;
        
        // trim makes a field that holds only spaces count as empty.
        if (textCodigo.getText().trim().length() == 0){
            JOptionPane.showMessageDialog(this, "É necessário digitar um código para o elemento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        }
        else if (Util.desmascarar("0.0.00.00.00", fieldConta.getText()).trim().length() == 0){
            // The test uses the text after Util.desmascarar removes the 0.0.00.00.00 mask, not the
            // raw formatted text of fieldConta.
            JOptionPane.showMessageDialog(this, "É necessário digitar uma discriminação para a conta!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        }
        else if (comboElemento.getSelectedIndex() == -1){
            // Index -1 means no parent is chosen, which is the state carregarElementos leaves the
            // combo in.
            JOptionPane.showMessageDialog(this, "É necessário selecionar um plano de contas!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        }
        
        return valido;
        
    }
    
    /**
     * Cria as referencias das chaves primarias. Eh usado ao inserir um
     * novo registro. Este metodo cria uma chave primaria a cada chamada.
     * UTILIZAR APENAS NESTA FUNCAO: COLUNAS ID_REGDESPESA E NIVEL DA TABELA CONTABIL_DESPESA
     */
    private CampoValor[] criarCamposChave(){
        
        // Returns three values: a new ID_REGDESPESA, a fixed NIVEL and the current portaria.
        // inserir turns them into hidden fields.
        CampoValor campos[] = null;
        
        campos = new CampoValor[3];
        
        // The key is generated on each call, so each insert, including every one done through
        // Salvar & Novo, gets its own ID_REGDESPESA.
        int nextVal = acesso.gerarChave("CONTABIL_DESPESA", "ID_REGDESPESA", "");
        
        campos[0] = new CampoValor(nextVal + "", keyFields[0]);
        // Rows created here always get NIVEL 5, while the combo of possible parents lists rows
        // with NIVEL 3.
        campos[1] = new CampoValor(5 + "", "NIVEL");
        campos[2] = new CampoValor(idPortaria, "ID_PORTARIA");
        
        return campos;
        
    }
    
    private CampoValor[] criarCamposAtivo(){
        
        // Returns one value, the ATIVO column. Both inserir and alterar add it, so the checkbox is
        // written on every save.
        CampoValor campos[] = null;
        
        campos = new CampoValor[1];
        
        String ativo = "";
        
        // Stored as S or N; carregarAtivo reads the column back and treats only "S" as checked.
        ativo = chkAtivo.isSelected() ? "S" : "N";
        
        campos[0] = new CampoValor(ativo, "ATIVO");
        
        return campos;
        
    }
    
    /**
     * Both constructors call this after acesso and idPortaria are set, because the combo query
     * needs both.
     */
    private void inicializarCombo(){
        
        carregarElementos();
        
    }
    
    /**
     * Hook run in alterar after validation and after the ATIVO field is added, right before the
     * UPDATE text is built; currently empty.
     */
    private void antesAlterar(){
    
    }
    
    /**
     * Hook run in inserir after the key and ATIVO fields are added, right before the INSERT text
     * is built; currently empty.
     */
    private void antesInserir(){
    
    }
    
    /**
     * Hook run only after the UPDATE succeeds, after the form has been closed or cleared;
     * currently empty.
     */
    private void depoisAlterar(){
    
    }
    
    /**
     * Hook run only after the INSERT succeeds, after the form has been closed or cleared;
     * currently empty.
     */
    private void depoisInserir(){
    
    }
    
    /**
     * Hook the edit constructor calls between carregarDados and carregarAtivo; currently empty.
     */
    private void carregarExtras(){
    
    }
    
    /**
     * Hook called last by the insert constructor; currently empty.
     */
    private void aoCriar(){
    
    }
    
    /**
     * Refills comboElemento with the possible parents (level-3 rows of the same portaria) and
     * leaves nothing selected.
     */
    private void carregarElementos(){
        ResultSet rsElementos = null;
        Vector v = null;
        Object o[] = null;
        
        String sqlElementos = "";
        
        // idPortaria is quoted by Util.quotarStr; ORDER BY 2 sorts the rows by ID_DESPESA.
        sqlElementos = "SELECT ID_REGDESPESA, ID_DESPESA, NOME"+
                " FROM CONTABIL_DESPESA WHERE ID_PORTARIA = "+Util.quotarStr(idPortaria) +" AND NIVEL = 3"+
                " ORDER BY 2";
        // getMatrizPura turns the result set into a Vector of Object[] rows in SELECT order: o[0]
        // ID_REGDESPESA, o[1] ID_DESPESA, o[2] NOME.
        rsElementos = acesso.getQuery(sqlElementos);
        v = acesso.getMatrizPura(rsElementos);
        
        // Items from an earlier load are dropped, so a reload never shows duplicates.
        comboElemento.removeAllItems();
        
        CampoValor cvBackup;
        for (int i=0;i<v.size();i++){
            o = (Object[])v.get(i);
            // The label is the masked ID_DESPESA, then " - ", then NOME; selecionarComboPorCodigo
            // looks items up by that masked code. The second argument is ID_REGDESPESA, which
            // atualizarCodigoConta later reads from the selected item through getId.
            cvBackup = new CampoValor(Util.mascarar("0.0.00.00.00", o[1].toString())+" - "+o[2],o[0].toString());
            comboElemento.addItem(cvBackup);
        }
        
        // A fresh form starts with no parent, so salvar rejects it until the user picks one or
        // types a code that matches.
        comboElemento.setSelectedIndex(-1);
        
    }
    
    /**
     * Used only in edit mode; sets the checkbox from the ATIVO column of the row keyed by
     * keyValues[0].
     */
    private void carregarAtivo(){
        
        String sql = 
        
        "SELECT ATIVO FROM CONTABIL_DESPESA"+"\n"+
        "WHERE ID_REGDESPESA = " + keyValues[0];
        
        EddyDataSource.Query query = acesso.newQuery(sql);
   
        // Moves to the single result row before column 1 is read.
        query.next();
        
        boolean ativo = false;
        
        // Any value other than "S" leaves the box unchecked.
        ativo = query.getString(1).equals("S") ? true : false;
        
        chkAtivo.setSelected(ativo);
        
    }
    
    /**
     * Registra no painel do formulario as acoes para F3, F4, F5 - FECHAR,
     * F6 - SALVAR, F12 e ENTER.
     */
    private void configurarAtalhos(){
        
        // Each key is put in all three input maps (focused window, ancestor of focus, the panel
        // itself) under one name, so it works wherever focus sits in the form; the action map then
        // turns that name into the action object.
        panelForm.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        panelForm.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        panelForm.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        panelForm.getActionMap().put("F3", f3Action);
        panelForm.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        panelForm.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        panelForm.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        panelForm.getActionMap().put("F4", f4Action);
        panelForm.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        panelForm.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        panelForm.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        panelForm.getActionMap().put("F5", f5Action);
        panelForm.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        panelForm.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        panelForm.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        panelForm.getActionMap().put("F6", f6Action);
        panelForm.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        panelForm.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        panelForm.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        panelForm.getActionMap().put("F12", f12Action);
        panelForm.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        panelForm.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        panelForm.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        panelForm.getActionMap().put("ENTER", enterAction);
        
    }
    
    /**
     * Cria um formulario para inserir um novo item, em uma tabela referente
     * aquele formulario.
     * @param subelemento O painel a ser exibido ao concluir. Pode ser null.
     * @param callback A referencia para inserir/alterar o formulario ja existente
     * no painel principal, e remover este do extra.
     * @param acesso O acesso ao banco de dados.
     * @param idPortaria A portaria dos elementos listados.
     */
    public SubelementoCad(Subelemento subelemento, Callback callback, Acesso acesso, String idPortaria){
        
        // initComponents must run first: configurarAtalhos uses panelForm, and inicializarCombo
        // fills comboElemento.
        initComponents();
        
        configurarAtalhos();
        
        this.subelemento = subelemento;
        this.idPortaria = idPortaria;
        this.acesso = acesso;
        this.inserting = true;
        this.callback = callback;
        
        // Runs only after acesso and idPortaria are assigned, because carregarElementos needs
        // both.
        inicializarCombo();
        
        aoCriar();
        
    }
    
    /**
     * Cria um formulario para alterar um item ja existente no banco, em uma tabela
     * referente aquele formulario.
     * @param subelemento O painel a ser exibido ao concluir. Pode ser null.
     * @param callback A referencia para inserir/alterar este formulario no painel
     * principal, e remover o extra.
     * @param acesso O acesso ao banco de dados.
     * @param keyValues Os valores das chaves primarias que serao alteradas.
     * @param idPortaria A portaria dos elementos listados.
     */
    public SubelementoCad(Subelemento subelemento, Callback callback, Acesso acesso, String[] keyValues, String idPortaria){
        
        // Same order as the insert constructor, but inserting is false and keyValues is kept for
        // the WHERE clause.
        initComponents();
        
        configurarAtalhos();
        
        this.subelemento = subelemento;
        this.acesso = acesso;
        this.idPortaria = idPortaria;
        this.inserting = false;
        this.callback = callback;
        this.keyValues = keyValues;
        
        // The combo is filled before carregarDados fills the components by name, which include
        // comboElemento named ID_PARENTE.
        inicializarCombo();
        
        carregarDados();
        
        carregarExtras();
        
        // Runs last and reads the same row again through keyValues[0].
        carregarAtivo();
        
    }
    
    /**
     * Hides the form and takes it out of its container; the null check covers a form never added
     * anywhere. It does not show the subelemento panel; concluir does that.
     */
    private void ocultar(){
        
        this.setVisible(false);
        
        if (this.getParent() != null)
            this.getParent().remove(this);
        
    }
    
    /**
     * Carrega os valores da chave atual para os componentes do formulario. Trabalha
     * abstraindo do usuario, sempre exibindo o campo mascarado por meio do name
     * do componente.
     */
    private void carregarDados(){
        
        // One value is needed for each key column; keyFields has one entry, so keyValues must have
        // length 1.
        if (keyValues.length != keyFields.length){
            JOptionPane.showMessageDialog(this, "Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
            ocultar();
        }
        else{
            
            // The column list comes from the names of the components in panelForm, so the SELECT
            // reads only the columns the form has inputs for.
            String campos = Util.colocarVirgula(Util.obterCampos_nomes(panelForm));
            
            Vector conditions = null;
            
            ResultSet rs = null;
            
            String selectCampos="";
            String sql_insert="";
            String condition="";
            
            selectCampos = "SELECT "+campos;
            
            conditions = new Vector();
            
            // Builds one unquoted comparison for each key; for example keyValues {"42"} gives the
            // entry ID_REGDESPESA = 42.
            for (int i=0;i<keyFields.length;i++)
                conditions.add(keyFields[i] + " = " + keyValues[i]);
            
            condition = Util.colocarAnd(conditions);
            
            sql_insert = selectCampos + " FROM " + tableName + " WHERE " + condition;
            
            System.out.println("SQL para buscar item: "+Util.quotarStr(sql_insert));
            
            // The rows are counted before reading values. Zero rows or more than one shows an
            // error and hides the form instead of loading anything.
            int nItens = acesso.nItens(tableName, condition);
            
            if (nItens != 1){
                JOptionPane.showMessageDialog(this, "Itens encontrados: " + String.valueOf(nItens) + ". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
                ocultar();
            }
            else{
                
                rs = acesso.getQuery(sql_insert);
                
                try{
                    
                    // Moves to the single row found above; inserirCampos_valores then copies its
                    // columns into the components with the same names. Any exception shows its
                    // details and hides the form.
                    rs.next();
                    Util.inserirCampos_valores(panelForm, rs);
                    
                }
                catch (Exception erro){
                    JOptionPane.showMessageDialog(this, "Não foi possível extrair os valores da tabela. Detalhes: " + erro, "Erro", JOptionPane.ERROR_MESSAGE);
                    ocultar();
                }
                
            }
            
        }
        
    }
    
    private boolean salvarRegistro(){
        
        // inserting is true from the insert constructor, and salvarENovo sets it to true after a
        // successful save, so an edit followed by Salvar & Novo inserts next time.
        if (inserting)
            return inserir();
        else
            return alterar();
        
    }
    
    /**
     * Efetua a insercao dos dados preenchidos no formulario no banco.
     */
    private boolean inserir(){
        
        boolean ok = false;
        
        ResultSet rs = null;
        
        String sql_insert="";
        
        // The whole-table result set is passed to Util.obterCampos_valores together with the panel
        // when the INSERT is built.
        rs = acesso.getQuery("SELECT * FROM "+tableName);
        
        if (salvar()){
            
            // The hidden fields are added to panelForm before the values are collected, so their
            // columns go into the INSERT with the visible inputs. Each call replaces an earlier
            // hidden field of the same name, so repeated saves do not pile up copies.
            adicionarCamposInvisiveis(criarCamposChave());
            adicionarCamposInvisiveis(criarCamposAtivo());
            
            antesInserir();
            
            // Columns and values are gathered from the named components of panelForm, hidden ones
            // included.
            sql_insert = Util.montarInsert(Util.obterCampos_valores(panelForm, rs), tableName);
            
            System.out.println("SQL da insercao: "+Util.quotarStr(sql_insert));
            
            if (!acesso.executarSQL(sql_insert))
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            else{
                
                // When closing, concluir runs the callback and hides the form. Otherwise the
                // inputs are cleared and focus goes back to the account code field for the next
                // record.
                if (!saveAndNew)
                    concluir();
                else{
                    
                    Util.limparCampos(panelForm);
                    
                    fieldConta.requestFocus();
                    
                }
                
                // ok and depoisInserir follow both branches, so the hook runs even after the form
                // has been closed.
                ok = true;
                
                depoisInserir();
                
            }
            
        }
        
        return ok;
        
    }
    
    /**
     * Efetua a alteracao dos dados preenchidos no formulario no banco.
     */
    private boolean alterar(){
        
        boolean ok = false;
        
        ResultSet rs = null;
        Vector condition = null;
        
        String sql_update="";
        String final_condition="";
        
        // Opened like in inserir, for the same use in Util.obterCampos_valores.
        rs = acesso.getQuery("SELECT * FROM " + tableName);
        
        condition = new Vector();
        
        // The WHERE clause is built from the original keys, e.g. ID_REGDESPESA = 42, before
        // validation; it does not depend on anything the user typed.
        for (int i=0;i<keyFields.length;i++)
            condition.add(keyFields[i]+" = "+keyValues[i]);
        
        final_condition = Util.colocarAnd(condition);
        
        if (salvar()){
            
            // Only ATIVO is added as a hidden field; the key, NIVEL and ID_PORTARIA columns are
            // not sent again in an edit.
            adicionarCamposInvisiveis(criarCamposAtivo());
            
            antesAlterar();
            
            sql_update = Util.montarUpdate(Util.obterCampos_valores(panelForm, rs), tableName, final_condition);
            
            System.out.println("SQL da alteracao: "+Util.quotarStr(sql_update));
            
            if (!acesso.executarSQL(sql_update))
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            else{
                
                // Same close-or-clear choice as in inserir; after a clear, salvarENovo switches
                // the form to insert mode.
                if (!saveAndNew)
                    concluir();
                else{
                    
                    Util.limparCampos(panelForm);
                    
                    fieldConta.requestFocus();
                    
                }
                
                ok = true;
                
                depoisAlterar();
                
            }
            
        }
        
        return ok;
        
    }
    
    /**
     * O comando utilizado tanto para alterar quanto para inserir os dados no
     * banco, apos ocasão de sucesso.
     */
    private void concluir(){
        
        // The order is callback first, then ocultar, then the subelemento panel. Cancelar and F5
        // also come here, with nothing saved.
        if (callback != null)
            callback.acao();
        
        ocultar();
        
        if (subelemento != null)
            subelemento.exibirPanel();
        
    }
    
    /**
     * Adiciona os campos invisiveis recebidos por meio da array.
     */
    private void adicionarCamposInvisiveis(CampoValor campos[]){
        
        // A null array adds nothing.
        if (campos != null){
            
            CampoInvisivel campoInvisivel[] = null;
            
            campoInvisivel = new CampoInvisivel[campos.length];
            
            for (int i=0;i<campoInvisivel.length;i++){
                
                campoInvisivel[i] = new CampoInvisivel();
                campoInvisivel[i].setInfo(campos[i].getValor());
                campoInvisivel[i].setName(campos[i].getCampo());
                
                // getComponents returns an array, so removing from panelForm inside the loop is
                // allowed. Any hidden field with the same column name is removed first, so each
                // column has at most one hidden field.
                for (java.awt.Component c : panelForm.getComponents())
                    if (c instanceof CampoInvisivel && campos[i].getCampo().equals(c.getName()))
                        panelForm.remove(c);
                
                // Added to panelForm, the container Util reads column names and values from.
                panelForm.add(campoInvisivel[i]);
                
            }
            
        } //FECHA IF (CAMPOS != NULL)
        
    } //FECHA MÉTODO ADICIONARCAMPOSINVISIVEIS
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        panelNorth = new JPanel();
        lblTitulo = new JLabel();
        sepTop = new JSeparator();
        panelCenter = new JPanel();
        panelForm = new JPanel();
        lblCodigo = new JLabel();
        textCodigo = new JTextField();
        lblElemento = new JLabel();
        comboElemento = new JComboBox<>();
        fieldConta = new EddyFormattedTextField();
        lblDescricao = new JLabel();
        fieldCodigoConta = new EddyFormattedTextField();
        chkAtivo = new JCheckBox();
        panelSouth = new JPanel();
        sepSouth = new JSeparator();
        btnSaveClose = new JButton();
        btnCancel = new JButton();
        btnSaveNew = new JButton();

        setLayout(new java.awt.BorderLayout());

        // Any focus given to the panel itself is passed on to the account code field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                focarCampoConta(evt);
            }
        });

        panelNorth.setBackground(new java.awt.Color(255, 255, 255));
        panelNorth.setPreferredSize(new java.awt.Dimension(100, 23));

        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 11));
        lblTitulo.setText("Dados do Sub-Elemento");

        sepTop.setBackground(new java.awt.Color(238, 238, 238));
        sepTop.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout panelNorthLayout = new org.jdesktop.layout.GroupLayout(panelNorth);
        panelNorth.setLayout(panelNorthLayout);
        panelNorthLayout.setHorizontalGroup(
            panelNorthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(sepTop, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE)
            .add(panelNorthLayout.createSequentialGroup()
                .add(lblTitulo)
                .addContainerGap(266, Short.MAX_VALUE))
        );
        panelNorthLayout.setVerticalGroup(
            panelNorthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, panelNorthLayout.createSequentialGroup()
                .add(lblTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(sepTop, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(panelNorth, java.awt.BorderLayout.NORTH);

        panelCenter.setLayout(new java.awt.BorderLayout());

        panelCenter.setBackground(new java.awt.Color(255, 255, 255));
        panelForm.setBackground(new java.awt.Color(250, 250, 250));
        panelForm.setOpaque(false);
        lblCodigo.setFont(new java.awt.Font("Dialog", 0, 10));
        lblCodigo.setText("Cód. sub-elemento:");

        // The layout puts this field under the Descrição label, not the code label; its name makes
        // it the NOME column.
        textCodigo.setName("NOME");
        textCodigo.setPreferredSize(new java.awt.Dimension(69, 21));

        lblElemento.setFont(new java.awt.Font("Dialog", 0, 10));
        lblElemento.setText("Elemento:");

        comboElemento.setFont(new java.awt.Font("Dialog", 0, 12));
        // Named ID_PARENTE, so it is part of the columns Util builds from component names. Each
        // selection change runs atualizarCodigoConta.
        comboElemento.setName("ID_PARENTE");
        comboElemento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                atualizarCodigoConta(evt);
            }
        });

        // The mask has the same digit groups as the 0.0.00.00.00 pattern given to Util.mascarar
        // and desmascarar elsewhere; this field is the ID_DESPESA column.
        fieldConta.setMask("#.#.##.##.##");
        fieldConta.setName("ID_DESPESA");

        lblDescricao.setFont(new java.awt.Font("Dialog", 0, 10));
        lblDescricao.setText("Descrição:");

        fieldCodigoConta.setMask("#.#.##.##.##");
        // Only a lookup helper: typing in it selects a combo item, and choosing a combo item fills
        // it.
        fieldCodigoConta.setName("");
        // keyReleased runs after every key, so the combo follows the code while it is being typed.
        fieldCodigoConta.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                selecionarComboPorCodigo(evt);
            }
        });

        chkAtivo.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAtivo.setText("Ativo");
        chkAtivo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkAtivo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chkAtivo.setOpaque(false);
        org.jdesktop.layout.GroupLayout panelFormLayout = new org.jdesktop.layout.GroupLayout(panelForm);
        panelForm.setLayout(panelFormLayout);
        panelFormLayout.setHorizontalGroup(
            panelFormLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelFormLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelFormLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblCodigo)
                    .add(textCodigo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
                    .add(panelFormLayout.createSequentialGroup()
                        .add(fieldConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(chkAtivo))
                    .add(lblDescricao)
                    .add(lblElemento)
                    .add(panelFormLayout.createSequentialGroup()
                        .add(fieldCodigoConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(comboElemento, 0, 265, Short.MAX_VALUE)))
                .addContainerGap())
        );
        panelFormLayout.setVerticalGroup(
            panelFormLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelFormLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblCodigo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelFormLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(fieldConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkAtivo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblDescricao)
                .add(8, 8, 8)
                .add(textCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblElemento)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelFormLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(fieldCodigoConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(comboElemento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(31, Short.MAX_VALUE))
        );
        panelCenter.add(panelForm, java.awt.BorderLayout.CENTER);

        add(panelCenter, java.awt.BorderLayout.CENTER);

        panelSouth.setBackground(new java.awt.Color(255, 255, 255));
        sepSouth.setBackground(new java.awt.Color(238, 238, 238));
        sepSouth.setForeground(new java.awt.Color(0, 102, 0));

        btnSaveClose.setBackground(new java.awt.Color(204, 204, 204));
        btnSaveClose.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSaveClose.setMnemonic('F');
        btnSaveClose.setText("Salvar & Fechar");
        btnSaveClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salvarEFechar(evt);
            }
        });

        btnCancel.setBackground(new java.awt.Color(204, 204, 204));
        btnCancel.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancel.setMnemonic('C');
        btnCancel.setLabel("Cancelar");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelar(evt);
            }
        });

        btnSaveNew.setBackground(new java.awt.Color(204, 204, 204));
        btnSaveNew.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSaveNew.setMnemonic('O');
        btnSaveNew.setText("Salvar & Novo");
        btnSaveNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salvarENovo(evt);
            }
        });

        org.jdesktop.layout.GroupLayout panelSouthLayout = new org.jdesktop.layout.GroupLayout(panelSouth);
        panelSouth.setLayout(panelSouthLayout);
        panelSouthLayout.setHorizontalGroup(
            panelSouthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(sepSouth, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE)
            .add(panelSouthLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSaveNew)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSaveClose)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(68, Short.MAX_VALUE))
        );
        panelSouthLayout.setVerticalGroup(
            panelSouthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelSouthLayout.createSequentialGroup()
                .add(sepSouth, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelSouthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSaveClose)
                    .add(btnCancel)
                    .add(btnSaveNew))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(panelSouth, java.awt.BorderLayout.SOUTH);

    }//GEN-END:initComponents

    /**
     * Target of the panel's focus listener, so the form always starts input at the account code.
     */
    private void focarCampoConta(FocusEvent event) {//GEN-FIRST:event_focarCampoConta
        
        fieldConta.requestFocus();
        
    }//GEN-LAST:event_focarCampoConta

    /**
     * Puts the chosen parent's ID_DESPESA into the code field. Null selections (after
     * removeAllItems or setSelectedIndex(-1)) and the changes made while updatingCombo is true are
     * ignored.
     */
    private void atualizarCodigoConta(ActionEvent event) {//GEN-FIRST:event_atualizarCodigoConta
    
        if (comboElemento.getSelectedItem() != null && !updatingCombo){
            
            ResultSet rs = null;
            CampoValor cvSelecionado = null;
            Vector v = null;
            Object o[] = null;
            
            String sql = "";
            
            cvSelecionado = (CampoValor)comboElemento.getSelectedItem();
            
            // The id is the ID_REGDESPESA that carregarElementos stored in the item; v.get(0)
            // expects that row to exist.
            sql = "SELECT ID_DESPESA FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = "+cvSelecionado.getId();
            rs = acesso.getQuery(sql);
            v = acesso.getMatrizPura(rs);
            o = (Object[])v.get(0);
            // The raw ID_DESPESA is written, and the field's #.#.##.##.## mask formats it for
            // display.
            fieldCodigoConta.setText(o[0].toString());
            
        }
        
    }//GEN-LAST:event_atualizarCodigoConta

    /**
     * Selects the combo item whose label starts with the typed code. The flag stops
     * atualizarCodigoConta from rewriting this field while the selection changes.
     */
    private void selecionarComboPorCodigo(KeyEvent event) {//GEN-FIRST:event_selecionarComboPorCodigo
    
        updatingCombo =true;
        
        // Unmasking and masking again turns the typed text into the same 0.0.00.00.00 form used in
        // the combo labels built by carregarElementos.
        Util.buscarItemCombo(
        Util.mascarar("0.0.00.00.00", Util.desmascarar("0.0.00.00.00", fieldCodigoConta.getText().trim())),
        comboElemento);
        
        updatingCombo =false;

    }//GEN-LAST:event_selecionarComboPorCodigo

    /**
     * After a successful save the form switches to insert mode, so the next save creates a new row
     * even if this one was an edit.
     */
    private void salvarENovo(ActionEvent event) {//GEN-FIRST:event_salvarENovo
    
        saveAndNew = true;
        
        if (salvarRegistro())
            inserting = true;

    }//GEN-LAST:event_salvarENovo

    private void cancelar(ActionEvent event) {//GEN-FIRST:event_cancelar
    
        concluir();

    }//GEN-LAST:event_cancelar

    private void salvarEFechar(ActionEvent event) {//GEN-FIRST:event_salvarEFechar
    
        // Makes a successful save close the form through concluir.
        saveAndNew = false;
        
        salvarRegistro();

    }//GEN-LAST:event_salvarEFechar

    /**
     * Uma acao (vazia) para o F3.
     */
    private class F3Action extends AbstractAction{
        
        /**
         * Empty body: F3 is bound, but pressing it changes nothing.
         */
        public void actionPerformed(ActionEvent e){
            
        }
        
    }
    
    /**
     * Uma acao (vazia) para o F4.
     */
    private class F4Action extends AbstractAction{
        
        /**
         * Empty body: F4 is bound, but pressing it changes nothing.
         */
        public void actionPerformed(ActionEvent e){
            
        }
        
    }
    
    /**
     * Uma acao para o F5 - FECHAR.
     */
    private class CloseAction extends AbstractAction{
        
        /**
         * F5 works like Cancelar: it closes through concluir without saving.
         */
        public void actionPerformed(ActionEvent e){
            
            concluir();
            
        }
        
    }
    
    /**
     * Uma acao para o F6 - SALVAR.
     */
    private class SaveAction extends AbstractAction{
        
        /**
         * F6 uses whatever saveAndNew the last button set; before any button click it is false, so
         * F6 saves and closes.
         */
        public void actionPerformed(ActionEvent e){
            
            salvarRegistro();
            
        }
        
    }
    
    /**
     * Uma acao (vazia) para o F12.
     */
    private class F12Action extends AbstractAction{
        
        /**
         * Empty body: F12 is bound, but pressing it changes nothing.
         */
        public void actionPerformed(ActionEvent e){
            
        }
        
    }
    
    /**
     * Uma acao para o ENTER - IDENTICO A F12.
     */
    private class EnterAction extends AbstractAction{
        
        /**
         * Empty body, like F12: Enter is bound on the form, but pressing it changes nothing.
         */
        public void actionPerformed(ActionEvent e){
            
        }
        
    }
    
    
    // Variables declaration//GEN-BEGIN:variables
    private JButton btnCancel;
    private JButton btnSaveNew;
    private JButton btnSaveClose;
    private JCheckBox chkAtivo;
    private JLabel lblCodigo;
    private JLabel lblDescricao;
    private JLabel lblElemento;
    private JLabel lblTitulo;
    private JSeparator sepSouth;
    private JSeparator sepTop;
    private JPanel panelSouth;
    private JPanel panelCenter;
    /**
     * Container of the named inputs. The shortcuts are registered on it, hidden fields are added
     * to it, and Util reads columns and values from it.
     */
    private JPanel panelForm;
    private JPanel panelNorth;
    /**
     * The ID_DESPESA input; salvar requires it, and it gets focus on start and after a
     * save-and-new.
     */
    private EddyFormattedTextField fieldConta;
    /**
     * Unnamed helper field kept in step with comboElemento.
     */
    private EddyFormattedTextField fieldCodigoConta;
    /**
     * Raw-typed combo whose items are the CampoValor objects built in carregarElementos.
     */
    private JComboBox comboElemento;
    /**
     * The NOME input; salvar refuses to save while it is blank.
     */
    private JTextField textCodigo;
    // End of variables declaration//GEN-END:variables
    
}
