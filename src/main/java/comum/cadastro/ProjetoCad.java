/*
 * Swing form for inserting or editing one row of CONTABIL_PROJETO, whose key is ID_PROJETO,
 * ID_EXERCICIO and ID_ORGAO. Insert mode starts empty; edit mode loads the row named by keyValues
 * into panelCampos. Every save path runs salvarOuAlterar, which calls inserir or alterar. Each of
 * those first validates through salvar, then builds SQL with Util from the components in
 * panelCampos and runs it through Acesso. On success the form either calls concluir, which
 * notifies the owner, closes the form and redisplays projeto, or clears itself for another entry.
 */
package comum.cadastro;

import componente.Acesso;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;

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
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The components in panelCampos carry column names set with setName, so the Util helpers can pair
 * each one with a table column when reading or writing.
 */
public class ProjetoCad extends JPanel
{

    /**
     * Insert-mode constructor that pre-fills the code. After a successful insert that closes the
     * form, resultCallback receives the unmasked code.
     */
    public ProjetoCad(Acesso acesso, int exercicio, String orgao, Callback resultCallback, String codigo, int competencia)
    {
        // The casts make the nulls pick the (Projeto, componente.Callback, Acesso, int, String,
        // int) constructor rather than this one, which also takes six arguments.
        this(((Projeto) (null)), ((componente.Callback) (null)), acesso, exercicio, orgao, competencia);
        this.resultCallback = resultCallback;
        // The code is set after the delegated constructor has finished. updateTipo is not called
        // here, so lblTipo stays blank until a key is released in the code field.
        campoCodigo.setText(codigo);
    }

    /**
     * Insert-mode constructor. inserting is true and keyValues stays null, which is fine because
     * unico reads keyValues only when not inserting.
     */
    public ProjetoCad(Projeto projeto, componente.Callback dataCallback, Acesso acesso, int exercicio, String orgao, int competencia)
    {
        tableName = "CONTABIL_PROJETO";
        keyNames = (new String[] {
            "ID_PROJETO", "ID_EXERCICIO", "ID_ORGAO"
        });
        saveAndNew = false;
        // The actions must exist before registrarAtalhos puts them in the action map.
        // initComponents must run before these fields are used, because it creates every component
        // they touch.
        f3Action = new F3Action();
        f4Action = new F4Action();
        closeAction = new CloseAction();
        saveAction = new SaveAction();
        f12Action = new F12Action();
        enterAction = new EnterAction();
        initComponents();
        registrarAtalhos();
        this.acesso = acesso;
        inserting = true;
        ownerCallback = dataCallback;
        this.projeto = projeto;
        this.exercicio = exercicio;
        this.orgao = orgao;
        this.competencia = competencia;
        afterInit();
    }

    /**
     * Edit-mode constructor. keyValues must hold one value per entry of keyNames, in the same
     * order. Each value is concatenated verbatim after "KEY = " in the WHERE clause.
     */
    public ProjetoCad(Projeto projeto, componente.Callback dataCallback, Acesso acesso, String[] keyValues, int exercicio, String orgao, int competencia)
    {
        super();
        tableName = "CONTABIL_PROJETO";
        keyNames = (new String[] {
            "ID_PROJETO", "ID_EXERCICIO", "ID_ORGAO"
        });
        saveAndNew = false;
        f3Action = new F3Action();
        f4Action = new F4Action();
        closeAction = new CloseAction();
        saveAction = new SaveAction();
        f12Action = new F12Action();
        enterAction = new EnterAction();
        initComponents();
        registrarAtalhos();
        this.acesso = acesso;
        inserting = false;
        ownerCallback = dataCallback;
        this.projeto = projeto;
        this.keyValues = keyValues;
        this.exercicio = exercicio;
        this.orgao = orgao;
        this.competencia = competencia;
        afterInit();
        // Loading has to happen before updateTipo, because the type label is derived from the code
        // that carregarDados has just put into campoCodigo.
        carregarDados();
        updateTipo(campoCodigo.getText());
    }

    /**
     * Replaces the no-argument callback that concluir invokes on save, cancel or close.
     */
    public void setCallback(componente.Callback dataCallback)
    {
        ownerCallback = dataCallback;
    }

    /**
     * Reads the edited row into the form. It selects the columns that Util.obterCampos_nomes finds
     * in panelCampos and filters on each key = value pair, combined by Util.colocarAnd. It then
     * copies the single result row into the fields.
     */
    private void carregarDados()
    {
        // A length mismatch would index past one of the arrays or leave a key unconstrained, so
        // the form closes without loading.
        if(keyValues.length != keyNames.length)
        {
            javax.swing.JOptionPane.showMessageDialog(this, "Falha ao alterar. N\372mero de chaves e valores n\343o conferem!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            fechar();
            return;
        }
        String camposSql = Util.colocarVirgula(Util.obterCampos_nomes(panelCampos));
        String sql = "SELECT " + camposSql;
        Vector conds = new Vector();
        int i = 0;
        // Equivalent to a plain for loop over keyNames, with the break acting as the loop test.
        do
        {
            if(i >= keyNames.length)
                break;
            conds.add(keyNames[i] + " = " + keyValues[i]);
            i++;
        } while(true);
        String condSql = Util.colocarAnd(conds);
        sql = sql + " FROM " + tableName + " WHERE " + condSql;
        System.out.println("SQL para buscar item: " + Util.quotarStr(sql));
        // The rows are counted first, so zero or several matches close the form instead of loading
        // an arbitrary row.
        int nItens = acesso.nItens(tableName, condSql);
        if(nItens != 1)
        {
            javax.swing.JOptionPane.showMessageDialog(this, "Itens encontrados: " + nItens + ". Um item \372nico era esperado.", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            fechar();
            return;
        }
        ResultSet rs = acesso.getQuery(sql);
        try
        {
            // The return value of next() is not checked because the count above guaranteed exactly
            // one row. Any exception while copying values closes the form.
            rs.next();
            Util.inserirCampos_valores(panelCampos, rs);
        }
        catch(Exception e)
        {
            javax.swing.JOptionPane.showMessageDialog(this, "N\343o foi poss\355vel extrair os valores da tabela. Detalhes: " + e, "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            fechar();
        }
    }

    /**
     * Dispatches on the current mode. inserting can change from false to true after a "save and
     * new" edit.
     */
    private void salvarOuAlterar()
    {
        if(inserting)
            inserir();
        else
            alterar();
    }

    /**
     * Hides the form and detaches it from its container. When there is no parent, it only hides.
     */
    private void fechar()
    {
        setVisible(false);
        if(getParent() != null)
            getParent().remove(this);
    }

    /**
     * The ResultSet from SELECT * is passed with the panel to Util.obterCampos_valores when
     * building the INSERT. It is fetched before validation, so the query runs even when salvar
     * rejects the input.
     */
    private void inserir()
    {
        ResultSet rs = acesso.getQuery("SELECT * FROM " + tableName);
        if(!salvar())
            return;
        // The hidden fields must be attached before the values are collected, so that
        // ID_EXERCICIO, ID_ORGAO and COMP_CADASTRO become part of the INSERT. They are never shown
        // on screen.
        attachHiddenFields(hiddenValues());
        attachHiddenFields(extraValues());
        String sql = Util.montarInsert(Util.obterCampos_valores(panelCampos, rs), tableName);
        System.out.println("SQL da insercao: " + Util.quotarStr(sql));
        if(!acesso.executarSQL(sql))
        {
            javax.swing.JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
        } else
        {
            // The PPA check runs only after the row has been written. It can only show a warning
            // and never undoes the insert.
            verificarPpa();
            if(!saveAndNew)
            {
                concluir();
                if(resultCallback != null)
                    resultCallback.acao(Util.desmascarar(campoCodigo.getMask(), campoCodigo.getText()));
            } else
            {
                // "Save and new" keeps the form open in insert mode: the fields are cleared and
                // focus returns to the code field.
                Util.limparCampos(panelCampos);
                campoCodigo.requestFocus();
            }
        }
    }

    /**
     * The WHERE clause comes from the original keyValues, not from the edited fields. If the user
     * changes the code, the row is still found by its old key and its ID_PROJETO is rewritten.
     */
    private void alterar()
    {
        ResultSet rs = acesso.getQuery("SELECT * FROM " + tableName);
        Vector conds = new Vector();
        for(int i = 0; i < keyNames.length; i++)
            conds.add(keyNames[i] + " = " + keyValues[i]);

        String condSql = Util.colocarAnd(conds);
        if(!salvar())
            return;
        // Only extraValues are attached here; they are null, so nothing is added. The key columns
        // come from whatever the loaded fields contain.
        attachHiddenFields(extraValues());
        String sql = Util.montarUpdate(Util.obterCampos_valores(panelCampos, rs), tableName, condSql);
        System.out.println("SQL da alteracao: " + Util.quotarStr(sql));
        if(!acesso.executarSQL(sql))
        {
            javax.swing.JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
        } else
        {
            if(!saveAndNew)
                concluir();
            else
            {
                Util.limparCampos(panelCampos);
                campoCodigo.requestFocus();
                // After an edit saved with "save and new", the cleared form switches to insert
                // mode, so the next save becomes an INSERT.
                inserting = true;
            }
        }
    }

    /**
     * Order: notify the owner, close this form, then ask projeto to show its panel. Cancel and F5
     * also come here, so ownerCallback fires even when nothing was saved.
     */
    private void concluir()
    {
        if(ownerCallback != null)
            ownerCallback.acao();
        fechar();
        if(projeto != null)
            projeto.exibirPanel();
    }

    /**
     * Returns false when another row in the same orgao and exercicio already uses the typed code.
     * In edit mode with an unchanged code it skips the query and returns true, so a row never
     * collides with itself.
     */
    public boolean unico()
    {
        boolean necessita = false;
        boolean resultado = true;
        String novoCodigo = Util.quotarStr(Util.desmascarar(".", campoCodigo.getText()).trim());
        if(inserting)
            necessita = true;
        else
        if(!Util.quotarStr(keyValues[0]).equals(novoCodigo))
            necessita = true;
        if(necessita)
        {
            // The count is limited to the current orgao and exercicio, so the same code may exist
            // in other exercicios or orgaos.
            String condSql = "ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_PROJETO = " + novoCodigo.trim() + " AND ID_EXERCICIO = " + exercicio;
            resultado = acesso.nItens(tableName, condSql) == 0;
        }
        return resultado;
    }

    /**
     * Validation runs in a fixed order: uniqueness, then a non-empty code, then a non-empty name.
     * Only the first failure is reported, with a warning dialog, and the method then returns
     * false.
     */
    public boolean salvar()
    {
        boolean ok = true;
        if(!unico())
        {
            javax.swing.JOptionPane.showMessageDialog(this, "Esse projeto j\341 est\341 cadastrado!", "Aten\307\343o", javax.swing.JOptionPane.WARNING_MESSAGE);
            ok = false;
        } else
        if(campoCodigo.getText().length() == 0)
        {
            javax.swing.JOptionPane.showMessageDialog(this, "\311 necess\341rio digitar um c\363digo projeto!", "Aten\347\343o", javax.swing.JOptionPane.WARNING_MESSAGE);
            ok = false;
        } else
        if(campoNome.getText().length() == 0)
        {
            javax.swing.JOptionPane.showMessageDialog(this, "\311 necess\341rio digitar um nome para o projeto!", "Aten\347\343o", javax.swing.JOptionPane.WARNING_MESSAGE);
            ok = false;
        }
        return ok;
    }

    /**
     * Empty hook, called as the last step of both main constructors, after every field has been
     * assigned.
     */
    private void afterInit()
    {
    }

    /**
     * Turns each CampoValor into a CampoInvisivel named after its column and holding its value,
     * then adds it to panelCampos next to the visible fields. A null array adds nothing.
     */
    private void attachHiddenFields(CampoValor valores[])
    {
        if(valores != null)
        {
            CampoInvisivel itens[] = new CampoInvisivel[valores.length];
            for(int i = 0; i < itens.length; i++)
            {
                itens[i] = new CampoInvisivel();
                itens[i].setInfo(valores[i].getValor());
                itens[i].setName(valores[i].getCampo());
                panelCampos.add(itens[i]);
            }

        }
    }

    /**
     * Supplies the three columns the form does not display. The numbers become strings through
     * concatenation with "".
     */
    private CampoValor[] hiddenValues()
    {
        CampoValor valores[] = new CampoValor[3];
        valores[0] = new CampoValor(exercicio + "", "ID_EXERCICIO");
        valores[1] = new CampoValor(orgao, "ID_ORGAO");
        valores[2] = new CampoValor(competencia + "", "COMP_CADASTRO");
        return valores;
    }

    /**
     * Returns null, so attachHiddenFields adds nothing when given this result.
     */
    private CampoValor[] extraValues()
    {
        return null;
    }

    /**
     * Each key is put into up to three input maps, so it fires whether focus is on the panel,
     * inside it, or anywhere in its window. The action map then links each name to an action. F5
     * closes through concluir and F6 saves; the F3, F4, F12 and ENTER actions do nothing.
     */
    private void registrarAtalhos()
    {
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        getActionMap().put("F3", f3Action);
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        getActionMap().put("F4", f4Action);
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        getActionMap().put("F5", closeAction);
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        getActionMap().put("F6", saveAction);
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        getActionMap().put("F12", f12Action);
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        // This put replaces the window-level F12 entry made above, so in that map F12 now goes to
        // the ENTER action. Both of those actions are empty.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "ENTER");
        getActionMap().put("ENTER", enterAction);
    }

    /**
     * The first character of the code picks the label. 0, 7 and 9 give "Operações especiais"; 1, 3
     * and 5 give "Projeto"; 2, 4, 6 and 8 give "Atividade"; anything else clears the label. For
     * example, "2.0001" gives "Atividade". The string must not be empty because charAt(0) is read
     * directly.
     */
    private void updateTipo(String novoCodigo)
    {
        switch(novoCodigo.charAt(0))
        {
        case '0':
        case '7':
        case '9':
            lblTipo.setText("Opera\347\365es especiais");
            break;

        case '1':
        case '3':
        case '5':
            lblTipo.setText("Projeto");
            break;

        case '2':
        case '4':
        case '6':
        case '8':
            lblTipo.setText("Atividade");
            break;

        default:
            lblTipo.setText("");
            break;
        }
    }

    /**
     * Looks for a PPA whose ANO1 to ANO4 includes the exercicio, then counts PPA_PROJETO rows
     * linking that PPA to the code and orgao. It only shows an alert when the PPA or the link is
     * missing.
     */
    private void verificarPpa()
    {
        String sql = "select ID_PPA from PPA where ANO1 = " + exercicio + " or " + "ANO2 = " + exercicio + " or ANO3 = " + exercicio + " or ANO4 = " + exercicio;
        Vector v = acesso.getVector(sql);
        if(v.size() == 0)
        {
            Util.mensagemAlerta("O PPA correspondente n\343o foi encontrado!");
            return;
        }
        // Takes the first column of the first row returned. If several PPAs cover the exercicio,
        // only the first one is checked.
        int ppa = Util.extrairInteiro(((Object[])v.get(0))[0]);
        String sqlPpaProjeto = "select count(*) from PPA_PROJETO where ID_PPA = " + ppa + " and ID_PROJETO = " + Util.quotarStr(Util.desmascarar(".", campoCodigo.getText())) + " and ID_ORGAO = " + Util.quotarStr(orgao);
        // count(*) always returns one row, so get(0) is present and holds the number of links.
        int cont = Util.extrairInteiro(((Object[])acesso.getVector(sqlPpaProjeto).get(0))[0]);
        if(cont == 0)
            Util.mensagemAlerta("\311 necess\341rio atualizar o PPA!");
    }

    /**
     * Builds the layout: title in the north, buttons in the south, fields in the centre. It uses
     * org.jdesktop.layout's GroupLayout. The sizes given are pixel hints and minimum gaps.
     */
    private void initComponents()
    {
        panelTitulo = new JPanel();
        lblTitulo = new JLabel();
        separatorTitulo = new JSeparator();
        panelBotoes = new JPanel();
        separatorBotoes = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        panelCampos = new JPanel();
        lblCodigo = new JLabel();
        campoNome = new JTextField();
        lblDescricao = new JLabel();
        lblTipo = new JLabel();
        campoCodigo = new EddyFormattedTextField();
        setLayout(new BorderLayout());
        // Whenever the panel itself gains focus, the focus is passed on to the code field.
        addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent evt)
            {
                onFocusGained(evt);
            }

        });
        panelTitulo.setBackground(new Color(255, 255, 255));
        panelTitulo.setPreferredSize(new Dimension(100, 23));
        lblTitulo.setFont(new Font("Dialog", 1, 11));
        lblTitulo.setText("Dados do Projeto/Atividade/Oper.Especial");
        separatorTitulo.setBackground(new Color(238, 238, 238));
        separatorTitulo.setForeground(new Color(0, 102, 0));
        GroupLayout panelTituloLayout = new GroupLayout(panelTitulo);
        panelTitulo.setLayout(panelTituloLayout);
        panelTituloLayout.setHorizontalGroup(panelTituloLayout.createParallelGroup(GroupLayout.LEADING).add(separatorTitulo, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE).add(panelTituloLayout.createSequentialGroup().add(lblTitulo).addContainerGap(113, Short.MAX_VALUE)));
        panelTituloLayout.setVerticalGroup(panelTituloLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, panelTituloLayout.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(separatorTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        add(panelTitulo, "North");
        panelBotoes.setBackground(new Color(255, 255, 255));
        separatorBotoes.setBackground(new Color(238, 238, 238));
        separatorBotoes.setForeground(new Color(0, 102, 0));
        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                onSalvarFechar(evt);
            }

        });
        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                onCancelar(evt);
            }

        });
        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                onSalvarNovo(evt);
            }

        });
        GroupLayout panelBotoesLayout = new GroupLayout(panelBotoes);
        panelBotoes.setLayout(panelBotoesLayout);
        panelBotoesLayout.setHorizontalGroup(panelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(separatorBotoes, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE).add(panelBotoesLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(LayoutStyle.RELATED).add(btnSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        panelBotoesLayout.setVerticalGroup(panelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(panelBotoesLayout.createSequentialGroup().add(separatorBotoes, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(panelBotoesLayout.createParallelGroup(GroupLayout.BASELINE).add(btnSalvarNovo).add(btnCancelar).add(btnSalvarFechar)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        add(panelBotoes, "South");
        panelCampos.setBackground(new Color(255, 255, 255));
        lblCodigo.setFont(new Font("Dialog", 0, 11));
        lblCodigo.setText("C\363digo:");
        // "NOME" is the column that the Util helpers pair with the description field.
        campoNome.setName("NOME");
        campoNome.setPreferredSize(new Dimension(0, 21));
        lblDescricao.setFont(new Font("Dialog", 0, 11));
        lblDescricao.setText("Descri\347\343o:");
        campoCodigo.setFont(new Font("Dialog", 0, 11));
        // The masked text is stripped before use: unico and verificarPpa call Util.desmascarar
        // with ".", and inserir calls it with this mask.
        campoCodigo.setMask("#.####");
        campoCodigo.setName("ID_PROJETO");
        campoCodigo.setPreferredSize(new Dimension(0, 21));
        // The type label is updated on every key release, so it follows the code as it is typed.
        campoCodigo.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt)
            {
                onKeyReleased(evt);
            }

        });
        GroupLayout panelCamposLayout = new GroupLayout(panelCampos);
        panelCampos.setLayout(panelCamposLayout);
        panelCamposLayout.setHorizontalGroup(panelCamposLayout.createParallelGroup(GroupLayout.LEADING).add(panelCamposLayout.createSequentialGroup().addContainerGap().add(panelCamposLayout.createParallelGroup(GroupLayout.LEADING).add(panelCamposLayout.createSequentialGroup().add(campoNome, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE).addContainerGap()).add(panelCamposLayout.createSequentialGroup().add(panelCamposLayout.createParallelGroup(GroupLayout.LEADING).add(lblCodigo).add(lblDescricao, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).add(campoCodigo, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED, 150, Short.MAX_VALUE).add(lblTipo).addContainerGap(111, Short.MAX_VALUE)))));
        panelCamposLayout.setVerticalGroup(panelCamposLayout.createParallelGroup(GroupLayout.LEADING).add(panelCamposLayout.createSequentialGroup().add(panelCamposLayout.createParallelGroup(GroupLayout.LEADING).add(panelCamposLayout.createSequentialGroup().add(32, 32, 32).add(lblTipo)).add(panelCamposLayout.createSequentialGroup().addContainerGap().add(lblCodigo).addPreferredGap(LayoutStyle.RELATED).add(campoCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblDescricao))).addPreferredGap(LayoutStyle.RELATED).add(campoNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(18, Short.MAX_VALUE)));
        add(panelCampos, "Center");
    }

    /**
     * Empty text is caught here, so updateTipo never sees an empty string and fails on charAt(0).
     * In that case lblTipo keeps its previous text.
     */
    private void onKeyReleased(KeyEvent evt)
    {
        if(campoCodigo.getText() == null || campoCodigo.getText().length() == 0)
            campoCodigo.setText("");
        else
            updateTipo(campoCodigo.getText());
    }

    private void onFocusGained(FocusEvent evt)
    {
        campoCodigo.requestFocus();
    }

    /**
     * saveAndNew is set before dispatching and is not reset afterwards. A later F6 save therefore
     * behaves like whichever button was pressed last.
     */
    private void onSalvarNovo(ActionEvent evt)
    {
        saveAndNew = true;
        salvarOuAlterar();
    }

    /**
     * Closes without saving, going through the same concluir path as a finished save.
     */
    private void onCancelar(ActionEvent evt)
    {
        concluir();
    }

    /**
     * Clears saveAndNew so a successful save closes the form through concluir.
     */
    private void onSalvarFechar(ActionEvent evt)
    {
        saveAndNew = false;
        salvarOuAlterar();
    }

    private String tableName;
    /**
     * Column names of the primary key, in the same order as keyValues.
     */
    private String keyNames[];
    private Acesso acesso;
    /**
     * true while the next save should INSERT, false while it should UPDATE the row named by
     * keyValues.
     */
    private boolean inserting;
    private componente.Callback ownerCallback;
    /**
     * The key of the edited row as received, in keyNames order. It is null in insert mode.
     */
    private String keyValues[];
    private Projeto projeto;
    /**
     * Decides what happens after a successful save: clear and stay open when true, close through
     * concluir when false.
     */
    private boolean saveAndNew;
    private int exercicio;
    private String orgao;
    private int competencia;
    /**
     * Set only by the first constructor. It receives the unmasked code after a successful insert.
     */
    private Callback resultCallback;
    private F3Action f3Action;
    private F4Action f4Action;
    private CloseAction closeAction;
    private SaveAction saveAction;
    private F12Action f12Action;
    private EnterAction enterAction;
    private JButton btnCancelar;
    private JButton btnSalvarNovo;
    private JButton btnSalvarFechar;
    private JLabel lblDescricao;
    private JLabel lblTitulo;
    private JSeparator separatorBotoes;
    private JSeparator separatorTitulo;
    private JLabel lblCodigo;
    private JPanel panelBotoes;
    private JPanel panelCampos;
    private JPanel panelTitulo;
    private EddyFormattedTextField campoCodigo;
    private JTextField campoNome;
    private JLabel lblTipo;

    /**
     * Bound to ENTER and to window-level F12; does nothing.
     */
    private class EnterAction extends AbstractAction
    {

        public void actionPerformed(ActionEvent e)
        {
        }

        private EnterAction()
        {
        }

    }

    private class F12Action extends AbstractAction
    {

        public void actionPerformed(ActionEvent e)
        {
        }

        private F12Action()
        {
        }

    }

    /**
     * Bound to F6; saves with the current saveAndNew value.
     */
    private class SaveAction extends AbstractAction
    {

        public void actionPerformed(ActionEvent e)
        {
            salvarOuAlterar();
        }

        private SaveAction()
        {
        }

    }

    /**
     * Bound to F5; closes through concluir without saving.
     */
    private class CloseAction extends AbstractAction
    {

        public void actionPerformed(ActionEvent e)
        {
            concluir();
        }

        private CloseAction()
        {
        }

    }

    private class F4Action extends AbstractAction
    {

        public void actionPerformed(ActionEvent e)
        {
        }

        private F4Action()
        {
        }

    }

    private class F3Action extends AbstractAction
    {

        public void actionPerformed(ActionEvent e)
        {
        }

        private F3Action()
        {
        }

    }

    /**
     * Callback that receives the unmasked code after a successful insert that closes the form.
     */
    public static abstract class Callback
    {
        public abstract void acao(String s);
    }

}
