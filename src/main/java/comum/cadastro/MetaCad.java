/*
 * Edits one row of CONTABIL_META, identified by ID_META and ID_EXERCICIO, through a Swing panel
 * whose child components carry column names. One constructor prepares a new row for the given
 * exercicio; the other takes key values, reads the matching row with loadRecord and copies its
 * columns into the components by name. save picks insert or update from insertMode, and insert
 * first attaches the keys as invisible components so the Util helpers collect them with the
 * visible fields. After a successful write the panel either closes, notifying callback and then
 * meta, or clears itself for another entry, as clearAfterSave decides.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.Util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Componente de tratamento de cadastro.
 */
public class MetaCad
extends javax.swing.JPanel {

    // Campos que devem ser especializados
    private String tableName = "CONTABIL_META"; // Nome de tabela utilizada pelo cadastro
    /**
     * Order matters: loadRecord and update pair keyColumns[i] with keyValues[i], so keyValues[0]
     * is the ID_META value (shown by showKeyNumber) and keyValues[1] the ID_EXERCICIO value.
     */
    private String[] keyColumns = {"ID_META", "ID_EXERCICIO"}; // Nomes das colunas chaves

    /**
     * Used for the key count check, key generation, the row reads and the SQL execution; every
     * database step in this panel goes through it.
     */
    private Acesso acesso; // Informações de acesso ao banco de dados
    /**
     * Set to true by the insert constructor and after a successful "Salvar & Novo", and to false
     * by the edit constructor; save reads it to choose between insert and update.
     */
    private boolean insertMode; // Se salvar tiver sucesso, deve ser inserido um registro novo na tabela
    /**
     * May be null; closeAndNotify checks before calling it.
     */
    private Callback callback; // Implementação de notificação de atualização do cadastro
    /**
     * Starts false, so F6 saves and closes until "Salvar & Novo" sets it to true; after that F6
     * also clears the form instead of closing.
     */
    private boolean clearAfterSave; // Limpar campos após salvamento
    /**
     * Goes into the ID_EXERCICIO key of new rows and into the filter used to generate the next
     * ID_META.
     */
    private int exercicio;
    /**
     * Panel that closeAndNotify asks to show itself again after this form closes; may be null.
     */
    private Meta meta;

    // Ação para usuário pressionar F3.
    private F3Action f3Action = new F3Action();
    /**
     * F3, F4, F12 and ENTER are bound in bindKeys to actions with empty bodies, so pressing those
     * keys does nothing; only F5 and F6 have behaviour.
     */
    private class F3Action extends AbstractAction
    {
        public void actionPerformed(ActionEvent event) {
        }
    }

    // Ação para usuário pressionar F4.
    private F4Action f4Action = new F4Action();
    private class F4Action extends AbstractAction
    {
        public void actionPerformed(ActionEvent event) {
        }
    }

    // Ação para usuário pressionar F5, que solicita fechar o cadastro.
    private CloseAction f5Action = new CloseAction();
    /**
     * Bound to F5, this has the same effect as the Cancel button: nothing is saved, the callback
     * is notified and the panel is removed.
     */
    private class CloseAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent event) {
            closeAndNotify();
        }
    }

    // Ação para usuário pressionar F6, que salva o cadastro.
    private SaveAction f6Action = new SaveAction();
    /**
     * Bound to F6, this calls save without touching clearAfterSave, so whether the form closes or
     * clears afterwards depends on the last button used (close if none was).
     */
    private class SaveAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent event) {
            save();
        }
    }

    // Ação para usuário pressionar F12.
    private F12Action f12Action = new F12Action();
    private class F12Action extends AbstractAction
    {
        public void actionPerformed(ActionEvent event) {
        }
    }

    // Ação para usuário pressionar ENTER.
    private EnterAction enterAction = new EnterAction();
    private class EnterAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent event) {
        }
    }

    // Valores chaves do registro ativo.
    private String[] keyValues;

    /**
     * Always returns true; nothing in this class calls it.
     */
    public boolean unico() {
        return true;
    }

    // Validacao de campos
    public boolean salvar() {
        // Used by insert and update as a gate: false stops the save before any SQL is built. Only
        // an empty name is rejected, so a name made only of spaces passes.
        boolean result = true;

        // Verificar se nome foi digitado
        if (nameField.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma discriminação para a meta!", "Atenção", JOptionPane.WARNING_MESSAGE);
            result = false;
        }

        return result;
    }

    // Construir valores chaves do registro.
    private CampoValor[] buildKeyValues() {
        // Result is {ID_EXERCICIO, ID_META}, the reverse of keyColumns; the order does not matter
        // here because each CampoValor carries its own column name. Example: with exercicio 7,
        // key1 is ("7", "ID_EXERCICIO") and gerarChave is asked for a new ID_META under the filter
        // "ID_EXERCICIO = 7", so numbering is kept separate for each exercicio.
        CampoValor key1 = null;
        CampoValor key2 = null;
        CampoValor[] result = new CampoValor[2];

        // Recuperar exercicio atual
        key1 = new CampoValor(exercicio + "", keyColumns[1]);

        // Gerar chave do novo registro
        int newKey = acesso.gerarChave(tableName, keyColumns[0], "ID_EXERCICIO = " + exercicio);
        key2 = new CampoValor(newKey + "", keyColumns[0]);

        result[0] = key1;
        result[1] = key2;
        return result;
    }

    // Retorna campos extras que serao salvos junto ao registro..
    private CampoValor[] getExtraValues() {
        return null;
    }

    // Efetuar inicializacoes estaticas.
    private void initDefaults() {
    }

    // Chamado antes de salvar atualizacao.
    private void beforeUpdate() {
    }

    // Chamado antes de salvar insercao.
    private void beforeInsert() {
    }

    // Chamado apos salvar alteracoes sem problemas.
    private void afterUpdate() {
    }

    // Chamado apos salvar insercao sem problemas.
    private void afterInsert() {
    }

    // Atualiza numero, no formulario, com a chave do registro ativo.
    private void showKeyNumber() {
        // Called only from the edit constructor; in insert mode keyValues is null and this would
        // throw. The field is read-only, so it only displays the ID_META of the open row.
        numberField.setText(keyValues[0]);
    }

    // Componente terminou sua montagem.
    private void afterInit() {
    }

    // Para tratar teclas de atalho
    private void bindKeys() {
        // Each key gets the same action name in all three input maps (window focused, ancestor of
        // focus, panel focused), so the shortcut fires wherever focus is inside the window. The
        // action map entry below links that name to the handler; removing either side disables the
        // key.
        fieldsPanel.getInputMap(JComponent.
                                 WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F3, 0), "F3");
        fieldsPanel.getInputMap(JComponent.
                                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F3, 0), "F3");
        fieldsPanel.getInputMap(JComponent.
                                WHEN_FOCUSED).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F3, 0), "F3");
        fieldsPanel.getActionMap().put("F3", f3Action);

        fieldsPanel.getInputMap(JComponent.
                                 WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F4, 0), "F4");
        fieldsPanel.getInputMap(JComponent.
                                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F4, 0), "F4");
        fieldsPanel.getInputMap(JComponent.
                                WHEN_FOCUSED).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F4, 0), "F4");
        fieldsPanel.getActionMap().put("F4", f4Action);

        fieldsPanel.getInputMap(JComponent.
                                 WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F5, 0), "F5");
        fieldsPanel.getInputMap(JComponent.
                                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F5, 0), "F5");
        fieldsPanel.getInputMap(JComponent.
                                WHEN_FOCUSED).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F5, 0), "F5");
        // F5 is the only close shortcut; it maps to CloseAction.
        fieldsPanel.getActionMap().put("F5", f5Action);

        fieldsPanel.getInputMap(JComponent.
                                 WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F6, 0), "F6");
        fieldsPanel.getInputMap(JComponent.
                                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F6, 0), "F6");
        fieldsPanel.getInputMap(JComponent.
                                WHEN_FOCUSED).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F6, 0), "F6");
        // F6 is the only save shortcut; it maps to SaveAction.
        fieldsPanel.getActionMap().put("F6", f6Action);

        fieldsPanel.getInputMap(JComponent.
                                 WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F12, 0), "F12");
        fieldsPanel.getInputMap(JComponent.
                                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F12, 0), "F12");
        fieldsPanel.getInputMap(JComponent.
                                WHEN_FOCUSED).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_F12, 0), "F12");
        fieldsPanel.getActionMap().put("F12", f12Action);

        fieldsPanel.getInputMap(JComponent.
                                 WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_ENTER, 0), "ENTER");
        fieldsPanel.getInputMap(JComponent.
                                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_ENTER, 0), "ENTER");
        fieldsPanel.getInputMap(JComponent.
                                WHEN_FOCUSED).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_ENTER, 0), "ENTER");
        fieldsPanel.getActionMap().put("ENTER", enterAction);
    }

    /**
     * Construtor.
     * @param acesso Acesso ao banco de dados.
     */
    public MetaCad(Meta meta, Callback callback, Acesso acesso, int exercicio) {
        // initComponents must run first because bindKeys uses fieldsPanel; keyValues stays null in
        // this mode, so showKeyNumber must not be called.
        initComponents();
        bindKeys();
        this.meta = meta;
        this.exercicio = exercicio;
        this.acesso = acesso;
        insertMode = true;
        this.callback = callback;
        initDefaults();
        afterInit();
    }

    /**
     * Construtor.
     * @param acesso Acesso ao banco de dados.
     * @param keyValues Valores das chaves com que registro deve ser aberto.
     */
    public MetaCad(Meta meta, Callback callback, Acesso acesso, String[] keyValues, int exercicio) {
        // Unlike the insert constructor, this one calls loadRecord and showKeyNumber and skips
        // afterInit. If loadRecord hides the panel on an error, construction still continues and
        // showKeyNumber still runs.
        initComponents();
        bindKeys();
        this.meta = meta;
        this.exercicio = exercicio;
        this.acesso = acesso;
        insertMode = false;
        this.callback = callback;
        this.keyValues = keyValues;
        initDefaults();
        loadRecord();
        showKeyNumber();
    }

    /**
     * Hiding alone would leave the panel in its container's layout, so it is also removed from its
     * parent when it has one.
     */
    private void hidePanel() {
        setVisible(false);
        if (getParent() != null) getParent().remove(this);
    }

    // Busca no banco de dados o registro indicado pelos valores das chaves
    // e insere cada valor em seu respectivo componente pelo nome.
    private void loadRecord() {

        // Verifica se o numero de chaves e valores confere
        if (keyValues.length != keyColumns.length) {
            // With two key columns, keyValues must have exactly two entries; otherwise the panel
            // closes without a query, and without calling the callback.
            JOptionPane.showMessageDialog(this, "Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
            hidePanel();
        } else {
            String fields;
            String sql;
            Vector conditions;
            String keyConditions;
            ResultSet result;

            // Obter todos os campos que devem ser lidos
            fields = Util.obterCampos_nomes(fieldsPanel);
            fields = Util.colocarVirgula(fields);

            // Montar sql para buscar registro
            sql = "SELECT " + fields;

            // Montar chaves
            conditions = new Vector();
            // Values are added as they are, without quotes, so "ID_META = 5" and "ID_EXERCICIO =
            // 7" become the filter "ID_META = 5" AND "ID_EXERCICIO = 7" through colocarAnd.
            for (int i = 0; i < keyColumns.length; i++) {
                conditions.add(keyColumns[i] + " = " + keyValues[i]);
            }
            keyConditions = Util.colocarAnd(conditions);
            sql += " FROM " + tableName + " WHERE " + keyConditions;

            // Verifica quantidade de itens que satisfazem filtro
            System.out.println("SQL para buscar item: " + Util.quotarStr(sql));
            // Counted before reading: zero rows or two or more both abort, so the copy step below
            // always runs on exactly one row.
            int itens = acesso.nItens(tableName, keyConditions);
            if (itens != 1) {
                JOptionPane.showMessageDialog(this, "Itens encontrados: " + itens + ". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
                hidePanel();
            } else
            {

                // Executar SQL
                result = acesso.getQuery(sql);

                // Extrair dados conforme o tipo de cada campo
                try {
                    // Moves to the single row found above; any failure in reading or copying is
                    // reported and closes the panel.
                    result.next();
                    Util.inserirCampos_valores(fieldsPanel, result);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Não foi possível extrair os valores da tabela. Detalhes: " + e, "Erro", JOptionPane.ERROR_MESSAGE);
                    hidePanel();
                }

            }

        }

    }

    /**
     * Returns true only when the database write succeeded; onSaveAndNew relies on this value.
     */
    private boolean save() {
        if (insertMode) return insert();
        else return update();
    }

    // Salva novo item do cadastro
    private boolean insert() {
        boolean result = false;
        String sql;
        // This full-table result set is passed with the panel to obterCampos_valores when the SQL
        // is built; it is fetched before validation, so it is read even when salvar rejects the
        // input.
        ResultSet lastQuery = acesso.getQuery("SELECT * FROM " + tableName);

        // Validar campos antes de salvar
        if (salvar()) {

            // Definir valores chaves
            removeInvisibleFields();
            // Old invisible fields are removed first so that a second insert after "Salvar & Novo"
            // carries one fresh pair of keys and a new ID_META instead of adding a second pair
            // next to the first.
            addInvisibleFields(buildKeyValues());

            // Adicionar valores extras
            addInvisibleFields(getExtraValues());

            // Oportunidade final para efetuar ajustes
            beforeInsert();

            // Visible and invisible components in fieldsPanel all become INSERT columns here,
            // which is how the generated keys reach the row.
            sql = Util.montarInsert(Util.obterCampos_valores(fieldsPanel, lastQuery), tableName);
            System.out.println("SQL da insercao: " + Util.quotarStr(sql));
            // On failure the form stays open with its contents kept and result stays false.
            if (!acesso.executarSQL(sql)) {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                // Closing here runs callback and meta before afterInsert; on the clear path the
                // invisible key fields stay in the panel until the next insert removes them.
                if (!clearAfterSave)
                    closeAndNotify();
                else
                {
                    Util.limparCampos(fieldsPanel);
                    nameField.requestFocus();
                }
                result = true;
                afterInsert();
            }

        }

        return result;
    }

    // Salva alteracoes do cadastro
    private boolean update() {
        // Update keeps using the keyValues given to the constructor, so the same row is rewritten
        // on every save in edit mode.
        boolean result = false;
        String sql;
        ResultSet lastQuery = acesso.getQuery("SELECT * FROM " + tableName);
        Vector conditions;
        String keyConditions;

        // Montar chaves
        conditions = new Vector();
        // Builds the same AND filter loadRecord used, from keyColumns and keyValues paired by
        // index.
        for (int i = 0; i < keyColumns.length; i++) {
            conditions.add(keyColumns[i] + " = " + keyValues[i]);
        }
        keyConditions = Util.colocarAnd(conditions);

        // Validar campos antes de salvar
        if (salvar()) {

            // Adicionar valores extras
            addInvisibleFields(getExtraValues());

            // Oportunidade final para efetuar ajustes
            beforeUpdate();

            // Invisible fields are not rebuilt here, so the key columns come only through
            // keyConditions and are not among the updated values.
            sql = Util.montarUpdate(Util.obterCampos_valores(fieldsPanel, lastQuery), tableName, keyConditions);
            System.out.println("SQL da alteracao: " + Util.quotarStr(sql));
            if (!acesso.executarSQL(sql)) {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                // Same ending as insert: close and notify, or clear and move focus to the name,
                // then run afterUpdate.
                if (!clearAfterSave)
                    closeAndNotify();
                else
                {
                    Util.limparCampos(fieldsPanel);
                    nameField.requestFocus();
                }
                result = true;
                afterUpdate();
            }

        }

        return result;
    }

    // Esconde formulario de cadastro e notifica um eventual callback interessado.
    private void closeAndNotify() {
        // The callback is called before the panel is removed, then meta is asked to show its
        // panel; this runs on save, Cancel and F5 alike.
        if (callback != null)
            callback.acao();
        hidePanel();

        if (meta != null)
            meta.exibirPanel();
    }

    /**
     * getComponents returns an array, so removing while looping over it does not skip entries.
     */
    private void removeInvisibleFields() {
        java.awt.Component[] comps = fieldsPanel.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof CampoInvisivel)
                fieldsPanel.remove(comps[i]);
        }
    }

    /**
     * Null means no extra values (getExtraValues returns null) and adds nothing. Each CampoValor
     * becomes a hidden component named after its column and holding its value, so the Util helpers
     * read it like a visible field.
     */
    private void addInvisibleFields(CampoValor[] invisibles) {
        if (invisibles != null) {
            CampoInvisivel[] invis = new CampoInvisivel[invisibles.length];
            for (int i = 0; i < invis.length; i++) {
                invis[i] = new CampoInvisivel();
                invis[i].setInfo(invisibles[i].getValor());
                invis[i].setName(invisibles[i].getCampo());
                fieldsPanel.add(invis[i]);
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
//GEN-BEGIN:initComponents
        titlePanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        topSeparator = new javax.swing.JSeparator();
        centerPanel = new javax.swing.JPanel();
        fieldsPanel = new javax.swing.JPanel();
        numberLabel = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        numberField = new EddyNumericField();
        buttonPanel = new javax.swing.JPanel();
        bottomSeparator = new javax.swing.JSeparator();
        saveAndCloseButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        saveAndNewButton = new javax.swing.JButton();

        // Title on top, data fields in the center and buttons at the bottom of a BorderLayout.
        setLayout(new java.awt.BorderLayout());

        // Focus given to the panel itself is passed on to the name field by onFocusGained.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onFocusGained(evt);
            }
        });

        titlePanel.setBackground(new java.awt.Color(255, 255, 255));
        titlePanel.setPreferredSize(new java.awt.Dimension(100, 23));
        titleLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
        titleLabel.setForeground(new java.awt.Color(0, 102, 0));
        titleLabel.setText("Dados da meta");
        topSeparator.setBackground(new java.awt.Color(238, 238, 238));
        topSeparator.setForeground(new java.awt.Color(0, 102, 0));
        org.jdesktop.layout.GroupLayout titlePanelLayout = new org.jdesktop.layout.GroupLayout(titlePanel);
        titlePanel.setLayout(titlePanelLayout);
        titlePanelLayout.setHorizontalGroup(
            titlePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(topSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
            .add(titlePanelLayout.createSequentialGroup()
                .add(titleLabel)
                .addContainerGap(276, Short.MAX_VALUE))
        );
        titlePanelLayout.setVerticalGroup(
            titlePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, titlePanelLayout.createSequentialGroup()
                .add(titleLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(topSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        add(titlePanel, java.awt.BorderLayout.NORTH);

        centerPanel.setLayout(new java.awt.BorderLayout());

        centerPanel.setBackground(new java.awt.Color(255, 255, 255));
        fieldsPanel.setBackground(new java.awt.Color(250, 250, 250));
        fieldsPanel.setOpaque(false);
        numberLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        numberLabel.setText("Número:");
        nameLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
        nameLabel.setText("Nome:");
        nameField.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
        // This name ties the component to the NOME column when columns are read from and written
        // to fieldsPanel.
        nameField.setName("NOME");
        nameField.setPreferredSize(new java.awt.Dimension(69, 21));
        // Read-only and integer-only: it displays the key set by showKeyNumber and the user cannot
        // edit it.
        numberField.setEditable(false);
        numberField.setDecimalFormat("");
        numberField.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        numberField.setIntegerOnly(true);
        numberField.setName("");
        org.jdesktop.layout.GroupLayout fieldsPanelLayout = new org.jdesktop.layout.GroupLayout(fieldsPanel);
        fieldsPanel.setLayout(fieldsPanelLayout);
        fieldsPanelLayout.setHorizontalGroup(
            fieldsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(fieldsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(fieldsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(numberLabel)
                    .add(fieldsPanelLayout.createSequentialGroup()
                        .add(nameLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 302, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(nameField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE)
                    .add(numberField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 64, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        fieldsPanelLayout.setVerticalGroup(
            fieldsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(fieldsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(numberLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(numberField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(nameLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(nameField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // fieldsPanel holds the data components and is also the container that receives the
        // invisible key fields and the key bindings.
        centerPanel.add(fieldsPanel, java.awt.BorderLayout.CENTER);

        add(centerPanel, java.awt.BorderLayout.CENTER);

        buttonPanel.setBackground(new java.awt.Color(255, 255, 255));
        bottomSeparator.setBackground(new java.awt.Color(238, 238, 238));
        bottomSeparator.setForeground(new java.awt.Color(0, 102, 0));
        saveAndCloseButton.setBackground(new java.awt.Color(204, 204, 204));
        saveAndCloseButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        saveAndCloseButton.setMnemonic('F');
        saveAndCloseButton.setText("Salvar & Fechar");
        // "Salvar & Fechar" turns clearAfterSave off before saving, so a successful save closes
        // the panel.
        saveAndCloseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveAndClose(evt);
            }
        });

        cancelButton.setBackground(new java.awt.Color(204, 204, 204));
        cancelButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setLabel("Cancelar");
        // Cancel closes without saving but still notifies the callback and meta.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });

        saveAndNewButton.setBackground(new java.awt.Color(204, 204, 204));
        saveAndNewButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        saveAndNewButton.setMnemonic('O');
        saveAndNewButton.setText("Salvar & Novo");
        // "Salvar & Novo" turns clearAfterSave on, so a successful save clears the form for the
        // next entry.
        saveAndNewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveAndNew(evt);
            }
        });

        org.jdesktop.layout.GroupLayout buttonPanelLayout = new org.jdesktop.layout.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(bottomSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
            .add(buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(saveAndNewButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(saveAndCloseButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(28, Short.MAX_VALUE))
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(bottomSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(buttonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(saveAndCloseButton)
                    .add(cancelButton)
                    .add(saveAndNewButton))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(buttonPanel, java.awt.BorderLayout.SOUTH);

    }
//GEN-END:initComponents

    private void onCancel(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onCancel
    {//GEN-HEADEREND:event_onCancel
        // Same path as F5.
        closeAndNotify();
    }//GEN-LAST:event_onCancel

    private void onSaveAndNew(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onSaveAndNew
    {//GEN-HEADEREND:event_onSaveAndNew
        // Set before save so that insert or update clears the form instead of closing after a
        // successful write.
        clearAfterSave = true;
        // After a successful save, even a panel opened for editing switches to insert mode, so the
        // next save creates a new row with a new ID_META instead of rewriting the loaded one.
        if (save())
            insertMode = true;
    }//GEN-LAST:event_onSaveAndNew

    private void onSaveAndClose(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onSaveAndClose
    {//GEN-HEADEREND:event_onSaveAndClose
        // Set to false so the save closes the panel on success; on failure the panel stays open.
        clearAfterSave = false;
        save();
    }//GEN-LAST:event_onSaveAndClose

    private void onFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_onFocusGained
    {//GEN-HEADEREND:event_onFocusGained
        // Keeps the cursor in the only editable data field whenever the panel itself receives
        // focus.
        nameField.requestFocus();
    }//GEN-LAST:event_onFocusGained

//GEN-BEGIN:variables
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JButton cancelButton;
    /**
     * Components here are bound to columns by their names; invisible key fields are added to it
     * and removed from it during insert.
     */
    private javax.swing.JPanel fieldsPanel;
    /**
     * Its text is checked for emptiness by salvar before every save.
     */
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel numberLabel;
    /**
     * Shows keyValues[0], the ID_META of the open row, in edit mode.
     */
    private EddyNumericField numberField;
    private javax.swing.JButton saveAndCloseButton;
    private javax.swing.JButton saveAndNewButton;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JPanel titlePanel;
    private javax.swing.JSeparator topSeparator;
    // End of variables declaration//GEN-END:variables

}
