/*
 * Swing form panel that inserts or edits one row of CONTABIL_UNIDADE, identified by ID_UNIDADE
 * plus ID_EXERCICIO, and links that row to a parent unit of type 'U'. The constructors pick insert
 * or edit mode. Edit mode loads the row through carregarRegistro. Typing in the code field keeps
 * idPai and the read-only parent field current through atualizarUnidadeAdm. The buttons and the
 * F5/F6 keys lead either to salvarRegistro, which validates with salvar and then runs an INSERT or
 * UPDATE built by Util from painelDados, or to fechar, which detaches the panel and notifies the
 * callbacks. When a selectCallback is supplied, saving can first insert a missing parent unit and
 * then hands the final code back to the caller.
 */
package comum.cadastro;

import componente.Acesso;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class UnidadeExecutoraCad extends JPanel {
    /**
     * Used for the generic SELECT, INSERT, UPDATE and row counts; inserirUnidadeAdm and
     * atualizarUnidadeAdm write the same table name directly in their SQL.
     */
    private String tableName = "CONTABIL_UNIDADE";
    /**
     * Order matters: valorChave writes index 0 as a quoted text literal and index 1 as an integer,
     * and chaves must be given in this same order and length.
     */
    private String[] keyColumns = {"ID_UNIDADE", "ID_EXERCICIO"};
    private Acesso acesso;
    /**
     * True for a new row and false in edit mode; a successful Salvar & Novo sets it back to true,
     * so the next save inserts.
     */
    private boolean inserting;
    private componente.Callback callback;
    /**
     * Set by the two buttons just before saving. When true, a successful save clears the fields
     * instead of closing. F6 reuses whatever value the last button left here.
     */
    private boolean saveAndNew = false;
    private UnidadeExecutora unidadeExecutora;
    private String idOrgao;
    private int idExercicio;
    /**
     * ID_UNIDADE of the parent unit, written as ID_PARENTE on insert. Null means no parent was
     * found or created, and salvar rejects that unless selectCallback is set.
     */
    private String idPai = null;
    /**
     * When non-null, saving may create a missing parent unit, and after an insert that closes the
     * panel this callback receives the unmasked code.
     */
    private Callback selectCallback;

    /**
     * Action objects bound by name in bindKeys; F5 maps to _C, which closes, and F6 maps to _B,
     * which saves.
     */
    private _E f3Action = new _E();
    private _D f4Action = new _D();
    private _C f5Action = new _C();
    private _B f6Action = new _B();
    private _A f12Action = new _A();
    private _F enterAction = new _F();

    /**
     * Insert-mode entry point for choosing a code: delegates with no UnidadeExecutora and no
     * componente.Callback, presets the code text, and runs the parent lookup at once so idPai is
     * ready before the user types.
     */
    public UnidadeExecutoraCad(Acesso acesso, int idExercicio, String idOrgao, Callback selectCallback, String codigo) {
        this(null, null, acesso, idOrgao, idExercicio);
        this.selectCallback = selectCallback;
        campoCodigo.setText(codigo);
        atualizarUnidadeAdm();
    }

    public UnidadeExecutoraCad(UnidadeExecutora unidadeExecutora, componente.Callback callback, Acesso acesso, String idOrgao, int idExercicio) {
        /*
         * Construtor padrao.
         */
        initComponents();
        // bindKeys must follow initComponents, because it reads painelDados, which initComponents
        // creates.
        bindKeys();
        this.acesso = acesso;
        // In this mode chaves stays null; that works because the insert paths of unico and
        // atualizarUnidadeAdm never read it.
        inserting = true;
        this.unidadeExecutora = unidadeExecutora;
        this.callback = callback;
        this.idOrgao = idOrgao;
        this.idExercicio = idExercicio;
    }

    public UnidadeExecutoraCad(UnidadeExecutora unidadeExecutora, componente.Callback callback, Acesso acesso, String[] chaves, String idOrgao, int idExercicio) {
        /*
         * Construtor para alterar.
         * @param chaves valores das chaves primarias (ID_UNIDADE, ID_EXERCICIO) do registro a ser carregado.
         */
        initComponents();
        bindKeys();
        this.acesso = acesso;
        inserting = false;
        this.unidadeExecutora = unidadeExecutora;
        this.callback = callback;
        // chaves must be assigned before carregarRegistro, which builds its WHERE clause from it,
        // and before atualizarUnidadeAdm, whose edit branch reads it through valorChave.
        this.chaves = chaves;
        this.idOrgao = idOrgao;
        this.idExercicio = idExercicio;
        // If loading fails the panel is removed, but the parent lookup below still runs.
        carregarRegistro();
        atualizarUnidadeAdm();
    }

    private void removerPainel() {
        /*
         * Funcao auxiliar para remover o panel do layout.
        */
        setVisible(false);
        // A panel that was never added to a container has no parent, so in that case only its
        // visibility changes.
        if (getParent() != null) {
            getParent().remove(this);
        }
    }

    private void carregarRegistro() {
        /*
         * Funcao para ser utilizada na alteracao
         * Carrega o registro para ser alterado.
        */
        if (chaves.length != keyColumns.length) {
            // Every key column needs exactly one value; for example, one value for the two columns
            // stops here before any SQL is built.
            JOptionPane.showMessageDialog(this, "Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
            removerPainel();
        } else {
            /* sql */
            String campos_nomes = Util.obterCampos_nomes(painelDados);
            // The column list is produced by Util from painelDados, whose components are named
            // after columns such as ID_UNIDADE, NOME and ID_TRIBUNAL.
            campos_nomes = Util.colocarVirgula(campos_nomes);
            String sql = "SELECT " + campos_nomes;
            Vector condicoes = new Vector();
            // Example: chaves {"010203", "7"} yields the conditions ID_UNIDADE = '010203' and
            // ID_EXERCICIO = 7, which Util.colocarAnd then joins.
            for (int i = 0; i < keyColumns.length; i++) {
                condicoes.add(keyColumns[i] + " = " + valorChave(i));
            }
            String condicao = Util.colocarAnd(condicoes);
            sql = sql + " FROM " + tableName + " WHERE " + condicao;
            System.out.println("SQL para buscar item: " + Util.quotarStr(sql));
            /* fim do sql */
            int nItens = this.acesso.nItens(tableName, condicao);
            if (nItens != 1) {
                JOptionPane.showMessageDialog(this, "Itens encontrados: " + nItens + ". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
                removerPainel();
            } else {
                ResultSet resultado = acesso.getQuery(sql);
                try {
                    // The count above is what ensures this cursor has a row to move to.
                    resultado.next();
                    Util.inserirCampos_valores(painelDados, resultado);
                } catch (Exception e) {
                    // Any failure while reading the row or filling the fields is shown, and the
                    // panel is closed.
                    JOptionPane.showMessageDialog(this, "Não foi possível extrair os valores da tabela. Detalhes: " + e, "Erro", JOptionPane.ERROR_MESSAGE);
                    removerPainel();
                }
            }
        }
    }

    /**
     * Returns true only when the INSERT or UPDATE actually ran; onSalvarNovo relies on this before
     * it switches to insert mode.
     */
    private boolean salvarRegistro() {
        /*
         * Funcao para agrupar a verificacao
         * e escolher entre inserir e alterar.
        */
        if (inserting) {
            return inserirRegistro();
        } else {
            return alterarRegistro();
        }
    }

    private boolean inserirRegistro() {
        /*
         * Realiza a insercao se o registro for unico.
        */
        ResultSet resultado = acesso.getQuery("SELECT * FROM " + tableName);
        // The whole-table ResultSet above is handed to Util.obterCampos_valores. Validation
        // happens before the parent unit or the hidden fields are touched, so a rejected form
        // changes nothing.
        if (salvar()) {
            // This acts only with a selectCallback and no parent yet, and it may set idPai, so the
            // null check must come after it. If creating the parent fails, Util.erro has already
            // reported it and this save returns false.
            inserirUnidadeAdm();
            if (idPai == null) {
                return false;
            }
            // Adds the hidden columns (type, órgão, exercício, parent) to painelDados so the
            // INSERT built from its components includes them; it must run after idPai is final.
            adicionarCamposInvisiveis(montarValores());

            String campos_valores = Util.obterCampos_valores(painelDados, resultado);
            String sqlInsercao = Util.montarInsert(campos_valores, tableName);
            System.out.println("SQL da insercao: " + Util.quotarStr(sqlInsercao));
            if (acesso.executarSQL(sqlInsercao)) {
                if (!saveAndNew) {
                    // fechar runs before selectCallback.acao; the code is still read from
                    // campoCodigo, which only limparCampos clears.
                    fechar();
                    if (this.selectCallback != null) {
                        this.selectCallback.acao(Util.desmascarar(campoCodigo.getMask(), campoCodigo.getText()));
                    }
                } else {
                    // Salvar & Novo path: idPai is not reset here, and the next key release in the
                    // code field recomputes it.
                    Util.limparCampos(painelDados);
                    campoCodigo.requestFocus();
                }
                return true;
            } else {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            }
        }
        return false;
    }

    private boolean alterarRegistro() {
        /*
         * Executa a alteracao do registro.
         */
        ResultSet resultado = acesso.getQuery("SELECT * FROM " + tableName);
        // The WHERE clause uses the keys that were loaded, not the current field text, so the
        // UPDATE targets the loaded row even if the code was edited.
        Vector condicoes = new Vector();
        for (int i = 0; i < keyColumns.length; i++) {
            condicoes.add(keyColumns[i] + " = " + valorChave(i));
        }
        String condicao = Util.colocarAnd(condicoes);
        if (salvar()) {
            String campos_valores = Util.obterCampos_valores(painelDados, resultado);
            String sqlAlteracao = Util.montarUpdate(campos_valores, tableName, condicao);
            System.out.println("SQL da alteracao: " + Util.quotarStr(sqlAlteracao));
            if (acesso.executarSQL(sqlAlteracao)) {
                // After the row is updated, the tribunal code is copied to PPA_UNIDADE; the
                // outcome of that step does not change the return value.
                atualizarPPA();
                if (!saveAndNew) {
                    fechar();
                } else {
                    Util.limparCampos(painelDados);
                    campoCodigo.requestFocus();
                }
                return true;
            } else {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            }
        }
        return false;
    }

    private String valorChave(int i) {
        // Example: chaves[1] = "7" becomes 7 through Util.extrairInteiro, while chaves[0] passes
        // through Util.quotarStr as a text literal.
        return i == 0 ? Util.quotarStr(chaves[i]) : String.valueOf(Util.extrairInteiro(chaves[i]));
    }

    private void inserirUnidadeAdm() {
        // Creates the parent unit when the picker flow found none. Its code is the first four
        // characters of the unmasked code plus "00" (010203 becomes 010200), with the typed name,
        // tribunal 0 and type 'U'. Needs at least four characters, because substring(0, 4) throws
        // on shorter text.
        if (selectCallback != null && idPai == null) {
            String codigoConvertidoMascarado = Util.desmascarar(campoCodigo.getMask(), campoCodigo.getText());
            String idUnidade = codigoConvertidoMascarado.substring(0, 4) + "00";
            String sqlInserir = "INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_ORGAO, NOME, ID_TRIBUNAL, TIPO_UNIDADE, ID_EXERCICIO) VALUES (";
            sqlInserir += Util.quotarStr(idUnidade) + ", " +
                    Util.quotarStr(idOrgao) + ", " +
                    Util.quotarStr(campoNome.getText()) + ", " +
                    "0, " +
                    "'U', " +
                    idExercicio + ")";
            if (!acesso.executarSQL(sqlInserir)) {
                Util.erro("Falha ao inserir nova unidade administrativa.", acesso.getUltimaMensagem());
            } else {
                // Only a successful insert sets idPai, so if the main INSERT later fails, a retry
                // reuses this parent instead of inserting another.
                idPai = idUnidade;
            }
        }
    }

    /**
     * Order: detach, then callback.acao(), then show the UnidadeExecutora panel again. Cancel (the
     * button and F5) also comes here, so the callbacks fire even when nothing was saved.
     */
    private void fechar() {
        removerPainel();
        if (callback != null) {
            callback.acao();
        }
        if (unidadeExecutora != null) {
            unidadeExecutora.exibirPanel();
        }
    }

    /**
     * Returns true when no row of the same exercise has this code. In edit mode the query is
     * skipped while the code still equals the loaded key, so the row does not count itself:
     * keeping 010203 skips the lookup, while changing it to 010204 counts rows with 010204.
     */
    public boolean unico() {
        /*
         * Verifica se o registro nao existe.
         */
        int n = 0;
        String id_unidade = Util.desmascarar("##.##.##", campoCodigo.getText());

        boolean procurar = true;
        if (inserting) {
            procurar = true;
        } else {
            // chaves[0] is compared with the unmasked text, so the skip only happens when the
            // loaded key is stored in that same unmasked form.
            procurar = chaves[0].equals(id_unidade) ? false : true;
        }

        if (procurar) {
            n = acesso.nItens(tableName, "ID_UNIDADE = " + Util.quotarStr(id_unidade) + " AND ID_EXERCICIO = " + idExercicio);
        }
        return n == 0;
    }

    /**
     * Checks run in this order and stop at the first failure, each with its own warning:
     * uniqueness, tribunal code, name, parent. The parent check is waived when selectCallback is
     * set, because inserirRegistro can create the parent.
     */
    public boolean salvar() {
        boolean retorno = true;
        if (!unico()) {
            JOptionPane.showMessageDialog(this, "Essa unidade já está cadastrada!", "AtenÇão", JOptionPane.WARNING_MESSAGE);
            retorno = false;
        } else if (campoTribunal.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar o código do tribunal para a unidade!", "Atenção", JOptionPane.WARNING_MESSAGE);
            retorno = false;
        } else if (campoNome.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um nome para a unidade", "Atenção", JOptionPane.WARNING_MESSAGE);
            retorno = false;
        } else if(selectCallback == null && idPai == null) {
            JOptionPane.showMessageDialog(this, "Não há unidades administrativas vinculadas a esse código!", "Atenção", JOptionPane.WARNING_MESSAGE);
            retorno = false;
        }
        return retorno;
    }

    /**
     * Finds the parent unit, shows its masked code and name in campoUnidadeAdm, and sets idPai;
     * any path that finds nothing clears both.
     */
    private void atualizarUnidadeAdm() {
        String sql;
        String codigoMatcher = null;
        if (inserting) {
            // Insert mode searches by code prefix: 01.02.03 unmasks to 010203, giving prefix 0102
            // and LIKE '0102%' among type 'U' units of the exercise. With fewer than four
            // characters there is no usable prefix, so the parent is cleared.
            codigoMatcher = Util.desmascarar("##.##.##", campoCodigo.getText()).trim();
            if(codigoMatcher.length() < 4) {
                campoUnidadeAdm.setText("");
                idPai = null;
                return;
            }
            codigoMatcher = codigoMatcher.substring(0, 4);
            sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'U' AND ID_UNIDADE LIKE ";
            sql += Util.quotarStr(codigoMatcher + "%") + " AND ID_EXERCICIO = " + idExercicio;
        } else {
            // Edit mode reads the parent from the row's own ID_PARENTE through a self-join on the
            // loaded keys, not from the typed code.
            sql = "SELECT B.ID_UNIDADE, B.NOME FROM CONTABIL_UNIDADE A INNER JOIN CONTABIL_UNIDADE B ON "
                    + "A.ID_PARENTE = B.ID_UNIDADE AND A.ID_EXERCICIO = B.ID_EXERCICIO WHERE A.ID_UNIDADE = " + valorChave(0) + " AND A.ID_EXERCICIO = " + valorChave(1);
        }
        Vector matriz = acesso.getMatrizPura(sql);
        if (matriz.size() == 0) {
            campoUnidadeAdm.setText("");
            idPai = null;
            // Only insert mode has a fallback; in edit mode codigoMatcher is still null and an
            // empty result is final.
            if(codigoMatcher == null) {
                return;
            }
            // Retries with a two-character prefix: 0102 with no match becomes LIKE '01%'.
            String umMenos = codigoMatcher.substring(0, 2);
            String sqlMenos = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'U' AND ID_UNIDADE LIKE ";
            sqlMenos += Util.quotarStr(umMenos + "%") + " AND ID_EXERCICIO = " + idExercicio;
            Vector matrizMenos = acesso.getMatrizPura(sqlMenos);
            if(matrizMenos.size() != 0) {
                Object[] obj = (Object[]) matrizMenos.get(0);
                campoUnidadeAdm.setText(Util.mascarar("##.##.##", obj[0].toString()) + " - " + obj[1].toString());
                idPai = obj[0].toString();
            }
        } else {
            // When several units match, the first row returned is used; the query has no ORDER BY,
            // so the database decides which row comes first.
            Object[] obj = (Object[]) matriz.get(0);
            campoUnidadeAdm.setText(Util.mascarar("##.##.##", obj[0].toString()) + " - " + obj[1].toString());
            idPai = obj[0].toString();
        }
    }

    /**
     * Removes earlier CampoInvisivel components first, so repeated saves through Salvar & Novo do
     * not stack duplicate hidden columns. Each new one takes a CampoValor's column as its
     * component name and the value as its info. A null array only removes.
     */
    private void adicionarCamposInvisiveis(CampoValor v[]) {
        /*
         * adiciona campos nao visiveis, para serem inseridos na tabela
         * @param v valores dos campos invisiveis
         */

        for (Component c : painelDados.getComponents()) {
            if (c instanceof CampoInvisivel) {
                painelDados.remove(c);
            }
        }
        if (v != null) {
            CampoInvisivel ci[] = new CampoInvisivel[v.length];
            for (int i = 0; i < ci.length; i++) {
                ci[i] = new CampoInvisivel();
                ci[i].setInfo(v[i].getValor());
                ci[i].setName(v[i].getCampo());
                painelDados.add(ci[i]);
            }
        }
    }

    private void atualizarPPA() {
        // Picks a PPA whose ANO1, ANO2, ANO3 or ANO4 equals the exercise and uses the first row
        // returned; with no match there is only an alert and no update.
        String sql = "select ID_PPA from PPA where ANO1 = " + idExercicio + " or " +
                "ANO2 = " + idExercicio + " or ANO3 = " + idExercicio + " or ANO4 = " + idExercicio;
        Vector vRetorno = acesso.getVector(sql);
        if (vRetorno.size() == 0) {
            Util.mensagemAlerta("O PPA correspondente não foi encontrado!");
        } else {
            Object obj[] = (Object[]) vRetorno.get(0);
            int idPPA = Util.extrairInteiro(obj[0]);

            // The tribunal text is converted with Util.extrairInteiro, so it is written as a
            // number; the result of this UPDATE is not checked.
            sql = "update PPA_UNIDADE set ID_TRIBUNAL = " + Util.extrairInteiro(campoTribunal.getText()) + " where ID_PPA = " + idPPA +
                    " and ID_UNIDADE = " + Util.quotarStr(Util.desmascarar(".", campoCodigo.getText()));
            acesso.executarSQL(sql);
        }
    }

    private CampoValor[] montarValores() {
        // Fixed hidden values for an insert: type "E", unlike the 'U' given to parent units, plus
        // órgão, exercício as text, and ID_PARENTE from idPai, which inserirRegistro has already
        // checked is non-null.
        CampoValor[] v = null;
        v = new CampoValor[4];
        /*
         * preenchimento de informacao default
         */
        v[0] = new CampoValor();
        v[0].setCampoValor("TIPO_UNIDADE", "E");
        v[1] = new CampoValor();
        v[1].setCampoValor("ID_ORGAO", idOrgao);
        v[2] = new CampoValor();
        v[2].setCampoValor("ID_EXERCICIO", idExercicio + "");
        v[3] = new CampoValor();
        v[3].setCampoValor("ID_PARENTE", idPai);
        return v;
    }

    public void setCallback(componente.Callback callback) {
        // Replaces the callback that fechar invokes with no arguments.
        this.callback = callback;
    }

    /**
     * Loaded key values (ID_UNIDADE, ID_EXERCICIO) of the row being edited; null in insert mode.
     */
    private String[] chaves;

    private void onFocusGained(FocusEvent e) {
        // Focus that reaches the panel itself is passed on to the code field.
        campoCodigo.requestFocus();
    }

    private void onKeyReleased(KeyEvent e) {
        // Every key release in the code field reruns the parent lookup, issuing one or two queries
        // in insert mode.
        atualizarUnidadeAdm();
    }

    private void onSalvarNovo(ActionEvent e) {
        // After any successful save the form switches to insert mode, so editing a row and
        // pressing Salvar & Novo makes the next save an INSERT.
        saveAndNew = true;
        if (salvarRegistro()) {
            inserting = true;
        }
    }

    private void onCancelar(ActionEvent e) {
        fechar();
    }

    private void onSalvarFechar(ActionEvent e) {
        // Save and close: clearing the flag makes a successful save call fechar instead of
        // clearing the fields.
        saveAndNew = false;
        salvarRegistro();
    }

    private class _F extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class _A extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class _B extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // F6 saves using whatever saveAndNew value the last button set, which starts as false.
            salvarRegistro();
        }
    }

    private class _C extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            // F5 closes without saving, the same as the Cancelar button.
            fechar();
        }
    }

    private class _D extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class _E extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private void bindKeys() {
        // Each key is registered in all three input maps of painelDados, so it fires whether focus
        // is on the panel, inside it, or anywhere in its window; the action map then links each
        // name to its action object.
        painelDados.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        painelDados.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        painelDados.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        painelDados.getActionMap().put("F3", f3Action);
        painelDados.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        painelDados.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        painelDados.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        painelDados.getActionMap().put("F4", f4Action);
        painelDados.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        painelDados.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        painelDados.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        painelDados.getActionMap().put("F5", f5Action);
        painelDados.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        painelDados.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        painelDados.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        painelDados.getActionMap().put("F6", f6Action);
        painelDados.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        painelDados.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        painelDados.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        painelDados.getActionMap().put("F12", f12Action);
        painelDados.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        painelDados.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        painelDados.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        painelDados.getActionMap().put("ENTER", enterAction);
    }

    private void initComponents() {
        // Builds the title, data and button panels inside a BorderLayout. The data components are
        // given column names of CONTABIL_UNIDADE, the same way the hidden fields are named, which
        // is how the Util helpers pair fields with columns.
        painelTitulo = new JPanel();
        labelTitulo = new JLabel();
        separadorNorte = new JSeparator();
        painelDados = new JPanel();
        labelCodigo = new JLabel();
        campoCodigo = new EddyFormattedTextField();
        labelNome = new JLabel();
        labelUndAdm = new JLabel();
        campoNome = new JTextField();
        labelAtuacao = new JLabel();
        scrollAtuacao = new JScrollPane();
        areaAtuacao = new JTextArea();
        labelLegislacao = new JLabel();
        scrollLegislacao = new JScrollPane();
        areaLegislacao = new JTextArea();
        campoUnidadeAdm = new EddyFormattedTextField();
        campoTribunal = new EddyNumericField();
        labelCodTribunal = new JLabel();
        painelBotoes = new JPanel();
        separadorSul = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                onFocusGained(evt);
            }
        });

        setLayout(new BorderLayout());

        painelTitulo.setBackground(new Color(255, 255, 255));
        painelTitulo.setPreferredSize(new Dimension(100, 23));

        labelTitulo.setFont(new Font("Dialog", 1, 11));
        labelTitulo.setText("Dados da Unidade Executora");

        separadorNorte.setBackground(new Color(238, 238, 238));
        separadorNorte.setForeground(new Color(0, 102, 0));

        GroupLayout painelTituloLayout = new GroupLayout(painelTitulo);
        painelTitulo.setLayout(painelTituloLayout);
        painelTituloLayout.setHorizontalGroup(
                painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(separadorNorte, GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE)
                        .add(painelTituloLayout.createSequentialGroup()
                                .add(labelTitulo)
                                .addContainerGap(352, Short.MAX_VALUE))
        );
        painelTituloLayout.setVerticalGroup(
                painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, painelTituloLayout.createSequentialGroup()
                                .add(labelTitulo)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(separadorNorte, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(painelTitulo, BorderLayout.NORTH);

        painelDados.setBackground(new Color(255, 255, 255));

        labelCodigo.setFont(new Font("Dialog", 1, 11));
        labelCodigo.setText("Código:");

        campoCodigo.setFont(new Font("Dialog", 1, 11));
        // The same ##.##.## pattern is what unico and atualizarUnidadeAdm pass to Util.desmascarar
        // to unmask this text.
        campoCodigo.setMask("##.##.##");
        campoCodigo.setName("ID_UNIDADE");
        campoCodigo.setPreferredSize(new Dimension(153, 21));
        // Key releases, not focus changes, drive the parent lookup, so the parent field tracks
        // each typed digit.
        campoCodigo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                onKeyReleased(evt);
            }
        });

        labelNome.setFont(new Font("Dialog", 1, 11));
        labelNome.setText("Nome:");

        labelUndAdm.setFont(new Font("Dialog", 0, 11));
        labelUndAdm.setText("Und. Adm.:");

        campoNome.setFont(new Font("Dialog", 1, 11));
        campoNome.setName("NOME");
        campoNome.setPreferredSize(new Dimension(69, 21));

        labelAtuacao.setText("Campo de Atuação:");

        scrollAtuacao.setName("ATUACAO");

        areaAtuacao.setColumns(20);
        areaAtuacao.setLineWrap(true);
        areaAtuacao.setRows(5);
        areaAtuacao.setName("ATUACAO");
        scrollAtuacao.setViewportView(areaAtuacao);

        labelLegislacao.setText("Legislação:");

        areaLegislacao.setColumns(20);
        areaLegislacao.setLineWrap(true);
        areaLegislacao.setRows(5);
        areaLegislacao.setWrapStyleWord(true);
        areaLegislacao.setName("LEGISLACAO");
        scrollLegislacao.setViewportView(areaLegislacao);

        // Display only: filled by atualizarUnidadeAdm and, unlike the data fields, given no column
        // name.
        campoUnidadeAdm.setEditable(false);
        campoUnidadeAdm.setFocusable(false);

        campoTribunal.setDecimalFormat("");
        // Integer-only input, which matches the Util.extrairInteiro conversion in atualizarPPA.
        campoTribunal.setIntegerOnly(true);
        campoTribunal.setName("ID_TRIBUNAL");
        campoTribunal.setPreferredSize(new Dimension(114, 21));

        labelCodTribunal.setFont(new Font("Dialog", 0, 11));
        labelCodTribunal.setText("Cód. tribunal:");

        GroupLayout painelDadosLayout = new GroupLayout(painelDados);
        painelDados.setLayout(painelDadosLayout);
        painelDadosLayout.setHorizontalGroup(
                painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, painelDadosLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(painelDadosLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(GroupLayout.LEADING, scrollLegislacao, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, painelDadosLayout.createSequentialGroup()
                                                .add(painelDadosLayout.createParallelGroup(GroupLayout.TRAILING)
                                                        .add(painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(painelDadosLayout.createSequentialGroup()
                                                                        .add(32, 32, 32)
                                                                        .add(labelNome))
                                                                .add(painelDadosLayout.createSequentialGroup()
                                                                        .add(26, 26, 26)
                                                                        .add(labelCodigo)))
                                                        .add(labelUndAdm))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(painelDadosLayout.createParallelGroup(GroupLayout.TRAILING)
                                                        .add(GroupLayout.LEADING, painelDadosLayout.createSequentialGroup()
                                                                .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(labelCodTribunal)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(campoTribunal, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                                                        .add(GroupLayout.LEADING, campoNome, GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)
                                                        .add(campoUnidadeAdm, GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)))
                                        .add(GroupLayout.LEADING, labelAtuacao)
                                        .add(GroupLayout.LEADING, labelLegislacao)
                                        .add(GroupLayout.LEADING, scrollAtuacao, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE))
                                .addContainerGap())
        );
        painelDadosLayout.setVerticalGroup(
                painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelDadosLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(painelDadosLayout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelCodigo)
                                        .add(campoCodigo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(labelCodTribunal)
                                        .add(campoTribunal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .add(9, 9, 9)
                                .add(painelDadosLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelUndAdm)
                                        .add(campoUnidadeAdm, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .add(7, 7, 7)
                                .add(painelDadosLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(campoNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(labelNome))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labelAtuacao)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(scrollAtuacao, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labelLegislacao)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(scrollLegislacao, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(13, Short.MAX_VALUE))
        );

        add(painelDados, BorderLayout.CENTER);

        painelBotoes.setBackground(new Color(255, 255, 255));

        separadorSul.setBackground(new Color(238, 238, 238));
        separadorSul.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSalvarFechar(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSalvarNovo(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(separadorSul, GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE)
                        .add(painelBotoesLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(btnSalvarNovo)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnSalvarFechar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(217, Short.MAX_VALUE))
        );
        painelBotoesLayout.setVerticalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelBotoesLayout.createSequentialGroup()
                                .add(separadorSul, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelBotoesLayout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnSalvarFechar)
                                        .add(btnCancelar)
                                        .add(btnSalvarNovo))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(painelBotoes, BorderLayout.SOUTH);

    }

    private JButton btnCancelar;
    private JButton btnSalvarNovo;
    private JButton btnSalvarFechar;
    private JLabel labelAtuacao;
    private JLabel labelUndAdm;
    private JLabel labelCodTribunal;
    private JLabel labelLegislacao;
    private JLabel labelCodigo;
    private JLabel labelNome;
    private JLabel labelTitulo;
    private JScrollPane scrollAtuacao;
    private JScrollPane scrollLegislacao;
    private JSeparator separadorSul;
    private JSeparator separadorNorte;
    private JTextArea areaAtuacao;
    private JTextArea areaLegislacao;
    private JPanel painelBotoes;
    private JPanel painelDados;
    private JPanel painelTitulo;
    private EddyFormattedTextField campoCodigo;
    private JTextField campoNome;
    private EddyNumericField campoTribunal;
    private EddyFormattedTextField campoUnidadeAdm;

    /**
     * Receives the unmasked unit code after an insert that closes the panel; unlike
     * componente.Callback, whose acao is called here with no argument.
     */
    public abstract static class Callback {

        public abstract void acao(String codigoFinal);
    }
}
