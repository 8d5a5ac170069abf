/*
 * Form panel that inserts or edits one row of LICITACAO_MODALIDADE: a name, a read-only number and
 * two "S"/"N" flags. The constructor you pick sets the mode. The three-argument one starts in
 * insert mode; the four-argument one takes the key values, loads the row into painelCampos and
 * sets the checkboxes through Funcao. Each save, from the buttons or F6, goes through
 * salvarRegistro. It validates with salvar, adds hidden CampoInvisivel fields carrying the key and
 * flags to painelCampos, and lets Util build the INSERT or UPDATE from that panel before acesso
 * runs it. Closing runs the callback, detaches the panel and asks the parent Modalidade to show
 * its own panel again.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ModalidadeCad extends JPanel {

    /**
     * Table and key columns used to build the WHERE clause in carregarDados and alterar;
     * chavePrimaria must have as many entries as valoresChave.
     */
    private String tabela = "LICITACAO_MODALIDADE";
    private String[] chavePrimaria = new String[]{"ID_MODALIDADE"};
    private Acesso acesso;
    /**
     * Set to true by the insert constructor and false by the edit constructor; salvarENovo turns
     * it back to true after a successful save, so the next save inserts.
     */
    private boolean inserindo;
    private Callback callback;
    /**
     * Set by the two button handlers just before saving; the F6 action saves with whatever value
     * was set last, false until a button is used.
     */
    private boolean salvarNovo; // Indica se deseja abrir nova tela após salvar
    /**
     * May be null; concluir checks before asking it to show its panel.
     */
    private Modalidade modalidadePai;
    /**
     * Action objects bound to keys in registrarAtalhos; the F3, F4, F12 and Enter actions do
     * nothing.
     */
    private ActionF3 acaoF3 = new ActionF3();
    private ActionF4 acaoF4 = new ActionF4();
    private ModalidadeCad.CloseAction acaoF5 = new ModalidadeCad.CloseAction();
    private ModalidadeCad.SaveAction acaoF6 = new ModalidadeCad.SaveAction();
    private ActionF12 acaoF12 = new ActionF12();
    private ActionEnter acaoEnter = new ActionEnter();
    /**
     * Null when built for insertion. carregarDados, preencherCodigo and alterar read it, and they
     * only run in edit mode, since inserindo is never set back to false.
     */
    private String[] valoresChave;
    private JButton botaoCancelar;
    private JButton botaoSalvarNovo;
    private JButton botaoSalvarFechar;
    private JCheckBox checkContrato;
    private JCheckBox checkLicitacao;
    private JLabel labelNumero;
    private JLabel labelNome;
    private JLabel labelTitulo;
    private JSeparator separadorRodape;
    private JSeparator separadorCabecalho;
    private JPanel painelBotoes;
    private JPanel painelCentro;
    private JPanel painelCampos;
    private JPanel painelTopo;
    private EddyNumericField campoNumero;
    private JTextField campoNome;

    /**
     * Always reports true; no code in this class reads it.
     */
    public boolean unico() {
        return true;
    }

    /**
     * Validation only; nothing is written here. Returns false after a warning when campoNome is
     * empty. A name of only spaces has a nonzero length and passes.
     */
    public boolean salvar() {
        //Tipos validacao campos
        boolean valido = true;

        if (campoNome.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma discriminação para a meta!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        }

        return valido;
    }

    /**
     * Asks acesso for a new ID_MODALIDADE value and returns it as text in a one-element array,
     * e.g. 17 becomes "17". Only inserir calls it, so each insert asks for a fresh key.
     */
    private CampoValor[] gerarValorChave() {

        CampoValor[] valores = new CampoValor[1];

        int gerarChave = acesso.gerarChave("LICITACAO_MODALIDADE", "ID_MODALIDADE", "");

        valores[0] = new CampoValor(gerarChave + "", "ID_MODALIDADE");

        return valores;
    }

    /**
     * Maps each checkbox to "S" when checked and "N" otherwise, e.g. licitação checked and
     * contrato unchecked gives EXIGIR_LICITACAO="S" and EXIGIR_CONTRATO="N".
     */
    private CampoValor[] montarValoresCheck() {
        CampoValor[] valores = new CampoValor[2];

        String valorCheck = "N";
        valorCheck = (checkLicitacao.isSelected()) ? "S" : "N";
        valores[0] = new CampoValor(valorCheck, "EXIGIR_LICITACAO");

        valorCheck = (checkContrato.isSelected()) ? "S" : "N";
        valores[1] = new CampoValor(valorCheck, "EXIGIR_CONTRATO");

        return valores;
    }

    /**
     * Empty hooks called at fixed points. aoInicializar runs in both constructors and aoFinalizar
     * only in the insert one. antesInserir and antesAlterar run after the hidden fields are added
     * and before the SQL is built. aposInserir and aposAlterar run only after a successful write.
     */
    private void aoInicializar() {
    }

    private void antesAlterar() {
    }

    private void antesInserir() {
    }

    private void aposAlterar() {
    }

    private void aposInserir() {
    }

    /**
     * Shows the first key value in the read-only number field; the edit constructor calls it last,
     * after carregarDados.
     */
    private void preencherCodigo() {
        this.campoNumero.setText(valoresChave[0]);
    }

    private void aoFinalizar() {
    }

    /**
     * Binds each key under one action name in all three input-map conditions of painelCampos, so
     * the key fires whether focus is on the panel, inside it or anywhere in its window. It must
     * run after inicializarComponentes, which creates painelCampos.
     */
    private void registrarAtalhos() {

        // Registrando tecla F3.
        painelCampos.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        painelCampos.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        painelCampos.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        painelCampos.getActionMap().put("F3", acaoF3);

        // Registrando tecla F4.
        painelCampos.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        painelCampos.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        painelCampos.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        painelCampos.getActionMap().put("F4", acaoF4);

        // Registrando tecla F5.
        painelCampos.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        painelCampos.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        painelCampos.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        painelCampos.getActionMap().put("F5", acaoF5);

        // Registrando tecla F6.
        painelCampos.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        painelCampos.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        painelCampos.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        painelCampos.getActionMap().put("F6", acaoF6);

        // Registrando tecla F12.
        painelCampos.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        painelCampos.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        painelCampos.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        painelCampos.getActionMap().put("F12", acaoF12);

        // Registrando tecla ENTER.
        painelCampos.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        painelCampos.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        painelCampos.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        painelCampos.getActionMap().put("ENTER", acaoEnter);
    }

    /**
     * Insert mode: components are built before shortcuts are registered, and valoresChave stays
     * null.
     */
    public ModalidadeCad(Modalidade modalidadePai, final Callback callback, Acesso acesso) {
        this.inicializarComponentes(); // Carrega componentes
        this.registrarAtalhos();

        this.modalidadePai = modalidadePai;
        this.acesso = acesso;
        this.inserindo = true;
        this.callback = callback;
        aoInicializar();
        aoFinalizar();
    }

    /**
     * Edit mode: loads the row first, then the flags, then the number display. If carregarDados
     * hides the panel on error, the steps after it still run.
     */
    public ModalidadeCad(Modalidade modalidadePai, final Callback callback, Acesso acesso, String[] valoresChave) {
        this.inicializarComponentes(); // Carrega componentes
        this.registrarAtalhos();

        this.modalidadePai = modalidadePai;
        this.acesso = acesso;
        this.inserindo = false;
        this.callback = callback;
        this.valoresChave = valoresChave;

        aoInicializar();
        carregarDados();

        // The flags come from Funcao queries keyed by the first key parsed as an int, not from the
        // loaded row; a non-numeric key makes Integer.parseInt throw NumberFormatException.
        checkLicitacao.setSelected(Funcao.modalidadeExigeLicitacao(acesso, Integer.parseInt(valoresChave[0])));
        checkContrato.setSelected(Funcao.modalidadeExigeContrato(acesso, Integer.parseInt(valoresChave[0])));

        preencherCodigo();
    }

    /**
     * With no parent it only hides. Used both for load errors and by concluir.
     */
    private void ocultar() {
        this.setVisible(false); // Simplesmente oculta
        if (this.getParent() != null) {
            this.getParent().remove(this); // Remove do painel pai
        }
    }

    /**
     * Needs exactly one key value per key column. It builds the column list from painelCampos
     * through Util, and a WHERE clause such as "ID_MODALIDADE = 5" joined with AND. It counts
     * matching rows before fetching; any count other than one, e.g. 0 or 2, shows an error and
     * hides the panel. Otherwise it copies the row into the panel's fields, and any exception
     * while reading also hides the panel.
     */
    private void carregarDados() {
        if (valoresChave.length != chavePrimaria.length) {
            JOptionPane.showMessageDialog(this, "Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
            this.ocultar();
        } else {

            String campos = Util.obterCampos_nomes(this.painelCampos);
            campos = Util.colocarVirgula(campos);

            String sql = "SELECT " + campos;
            Vector condicoes = new Vector();

            for (int i = 0; i < chavePrimaria.length; i++) {
                // The value is concatenated as given, unquoted, so each key must already be in SQL
                // literal form, as a number is.
                condicoes.add(chavePrimaria[i] + " = " + valoresChave[i]);
            }

            String condicao = Util.colocarAnd(condicoes);

            sql += " FROM " + tabela + " WHERE " + condicao;
            System.out.println("SQL para buscar item: " + Util.quotarStr(sql));

            int nItens = acesso.nItens(tabela, condicao);

            if (nItens != 1) {
                JOptionPane.showMessageDialog(this, "Itens encontrados: " + nItens + ". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
                this.ocultar();
            } else {
                ResultSet query = acesso.getQuery(sql);
                try {
                    // The result of next() is not tested; the count of exactly one row checked
                    // above is what ensures a row is there.
                    query.next();
                    Util.inserirCampos_valores(painelCampos, query);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Não foi possível extrair os valores da tabela. Detalhes: " + e, "Erro", JOptionPane.ERROR_MESSAGE);
                    this.ocultar();
                }
            }
        }
    }

    // Retorna true em caso de sucesso.
    private boolean salvarRegistro() {
        // Picks INSERT or UPDATE by mode; the mode, not the button used, decides which happens.
        if (inserindo) {
            return inserir();
        } else {
            return alterar();
        }
    }

    /**
     * Order matters. Validate first, then add the new key and the flags as hidden fields. Run the
     * hook, then build the INSERT from painelCampos together with the ResultSet of a full-table
     * SELECT. On failure it shows a message and returns false with the form left open. On success
     * it closes, or clears the fields for another entry.
     */
    private boolean inserir() {
        boolean sucesso = false;

        String SQL;
        ResultSet rs;

        SQL = "SELECT * FROM " + tabela;
        rs = acesso.getQuery(SQL);

        if (salvar()) {
            // adicionarCamposOcultos first removes any earlier hidden field of the same name, so
            // repeated "Salvar & Novo" saves each carry one fresh key instead of piling up
            // duplicates.
            this.adicionarCamposOcultos(gerarValorChave());
            this.adicionarCamposOcultos(montarValoresCheck());
            antesInserir();
            SQL = Util.montarInsert(Util.obterCampos_valores(painelCampos, rs), tabela);
            System.out.println("SQL da insercao: " + Util.quotarStr(SQL));

            if (!acesso.executarSQL(SQL)) { // Insere o registro baseado na instrução SQL gerada
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                if (!salvarNovo) {
                    concluir();
                } else { //Então "Salvar e novo", limpa campos para inserir novo registro
                    // Stays on the panel for another entry; salvarENovo then switches the form to
                    // insert mode.
                    Util.limparCampos(this.painelCampos);
                    this.campoNome.requestFocus();
                }

                sucesso = true;

                aposInserir(); // Chama o ponto de extensão
            }
        }
        return sucesso;

    }

    /**
     * Same sequence as inserir, but no new key is made: the existing key values form the WHERE
     * clause and only the two flag fields are added before the UPDATE is built.
     */
    private boolean alterar() {
        boolean sucesso = false;
        String SQL;
        ResultSet rs;

        SQL = "SELECT * FROM " + tabela;
        rs = acesso.getQuery(SQL);

        // Resgata chaves e seus valores
        Vector condicoes = new Vector();

        for (int i = 0; i < chavePrimaria.length; i++) {
            condicoes.add(chavePrimaria[i] + " = " + valoresChave[i]);
        }

        String condicao = Util.colocarAnd(condicoes);

        // Nothing is written when validation fails; the method returns false.
        if (salvar()) {
            this.adicionarCamposOcultos(montarValoresCheck());
            antesAlterar();
            SQL = Util.montarUpdate(Util.obterCampos_valores(painelCampos, rs), tabela, condicao);
            System.out.println("SQL da alteracao: " + Util.quotarStr(SQL));

            if (!acesso.executarSQL(SQL)) {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                if (!salvarNovo) {
                    concluir();
                } else { //Então "Salvar e novo", limpa campos para inserir novo registro
                    Util.limparCampos(this.painelCampos);
                    this.campoNome.requestFocus();
                }

                sucesso = true;
                aposAlterar(); // Chama o ponto de extensão
            }
        }
        return sucesso;

    }

    /**
     * Runs the callback first, then detaches the panel, then asks the parent to redisplay; both
     * the callback and the parent may be null.
     */
    private void concluir() {
        if (callback != null) {
            this.callback.acao();
        }
        this.ocultar();

        if (modalidadePai != null) {
            modalidadePai.exibirPanel();
        }
    }

    /**
     * Null input does nothing. For each pair it drops any hidden field already named after the
     * column, then adds a CampoInvisivel carrying the value as info and the column as name. For
     * example, ("S", EXIGIR_LICITACAO) becomes a hidden component named EXIGIR_LICITACAO in
     * painelCampos, the panel later passed to Util.obterCampos_valores.
     */
    private void adicionarCamposOcultos(CampoValor[] campos_valores) {
        if (campos_valores == null) {
            return;
        }

        CampoInvisivel[] camposOcultos = new CampoInvisivel[campos_valores.length];

        for (int i = 0; i < camposOcultos.length; i++) {
            removerCampoOculto(campos_valores[i].getCampo());
            camposOcultos[i] = new CampoInvisivel();
            camposOcultos[i].setInfo(campos_valores[i].getValor());
            camposOcultos[i].setName(campos_valores[i].getCampo());
            this.painelCampos.add(camposOcultos[i]);
        }
        return;
    }

    /**
     * Iterates over the array from getComponents, so removing during the loop does not skip
     * anything. All CampoInvisivel components with that exact name are removed; nome must not be
     * null.
     */
    private void removerCampoOculto(String nome) {
        Component[] componentes = this.painelCampos.getComponents();
        for (int j = 0; j < componentes.length; j++) {
            if (componentes[j] instanceof CampoInvisivel && nome.equals(componentes[j].getName())) {
                this.painelCampos.remove(componentes[j]);
            }
        }
    }

    /**
     * Builds the layout: header in NORTH, the field panel inside painelCentro in CENTER and the
     * buttons in SOUTH, each laid out with GroupLayout.
     */
    private void inicializarComponentes() {

        painelTopo = new JPanel();
        labelTitulo = new JLabel();
        separadorCabecalho = new JSeparator();
        painelCentro = new JPanel();
        painelCampos = new JPanel();
        labelNumero = new JLabel();
        labelNome = new JLabel();
        campoNome = new JTextField();
        campoNumero = new EddyNumericField();
        checkLicitacao = new JCheckBox();
        checkContrato = new JCheckBox();
        painelBotoes = new JPanel();
        separadorRodape = new JSeparator();
        botaoSalvarFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvarNovo = new JButton();

        // Focus given to the whole panel is passed on to campoNome.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        painelTopo.setBackground(new Color(255, 255, 255));
        painelTopo.setPreferredSize(new Dimension(100, 23));

        labelTitulo.setFont(new Font("Bitstream Vera Sans", 1, 11));
        labelTitulo.setText("Dados da modalidade");

        separadorCabecalho.setBackground(new Color(238, 238, 238));
        separadorCabecalho.setForeground(new Color(0, 102, 0));

        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);

        painelTopoLayout.setHorizontalGroup(painelTopoLayout.createParallelGroup(GroupLayout.LEADING).add(separadorCabecalho, GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE).add(painelTopoLayout.createSequentialGroup().add(labelTitulo).addContainerGap(258, Short.MAX_VALUE)));

        painelTopoLayout.setVerticalGroup(painelTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, painelTopoLayout.createSequentialGroup().add(labelTitulo).addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE).add(separadorCabecalho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(painelTopo, BorderLayout.NORTH);

        painelCentro.setBackground(new Color(255, 255, 255));
        painelCentro.setLayout(new BorderLayout());

        painelCampos.setBackground(new Color(250, 250, 250));
        // Not opaque, so its own background color is not painted and painelCentro's white shows
        // through.
        painelCampos.setOpaque(false);

        labelNumero.setFont(new Font("Bitstream Vera Sans", 0, 11));
        labelNumero.setText("Número:");

        labelNome.setFont(new Font("Bitstream Vera Sans", 0, 11));
        labelNome.setText("Nome:");

        campoNome.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // The name NOME is in the same column-name form that adicionarCamposOcultos gives hidden
        // fields; campoNumero below gets an empty name instead.
        campoNome.setName("NOME");
        campoNome.setPreferredSize(new Dimension(69, 21));

        // Display only: read-only and whole numbers, filled from the key in edit mode.
        campoNumero.setEditable(false);
        campoNumero.setDecimalFormat("");
        campoNumero.setFont(new Font("Bitstream Vera Sans", 0, 12));
        campoNumero.setIntegerOnly(true);
        campoNumero.setName("");

        checkLicitacao.setFont(new Font("Bitstream Vera Sans", 0, 11));
        checkLicitacao.setText("Exigir licitação");
        checkLicitacao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkLicitacao.setMargin(new Insets(0, 0, 0, 0));
        checkLicitacao.setOpaque(false);

        checkContrato.setFont(new Font("Bitstream Vera Sans", 0, 11));
        checkContrato.setText("Exigir contrato");
        checkContrato.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkContrato.setMargin(new Insets(0, 0, 0, 0));
        checkContrato.setOpaque(false);

        GroupLayout painelCamposLayout = new GroupLayout(painelCampos);
        painelCampos.setLayout(painelCamposLayout);

        painelCamposLayout.setHorizontalGroup(painelCamposLayout.createParallelGroup(GroupLayout.LEADING).add(painelCamposLayout.createSequentialGroup().addContainerGap().add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING).add(labelNumero).add(painelCamposLayout.createSequentialGroup().add(campoNumero, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(checkLicitacao).addPreferredGap(LayoutStyle.RELATED).add(checkContrato)).add(painelCamposLayout.createSequentialGroup().add(labelNome).addPreferredGap(LayoutStyle.RELATED, 348, GroupLayout.PREFERRED_SIZE)).add(campoNome, GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE)).addContainerGap()));

        painelCamposLayout.setVerticalGroup(painelCamposLayout.createParallelGroup(GroupLayout.LEADING).add(painelCamposLayout.createSequentialGroup().addContainerGap().add(labelNumero).addPreferredGap(LayoutStyle.RELATED).add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE).add(campoNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(checkLicitacao).add(checkContrato)).addPreferredGap(LayoutStyle.RELATED).add(labelNome).addPreferredGap(LayoutStyle.RELATED).add(campoNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        painelCentro.add(painelCampos, BorderLayout.CENTER);

        add(painelCentro, BorderLayout.CENTER);

        painelBotoes.setBackground(new Color(255, 255, 255));

        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(0, 102, 0));

        botaoSalvarFechar.setBackground(new Color(204, 204, 204));
        botaoSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // Mnemonics give Alt+F for Salvar & Fechar, Alt+C for Cancelar and Alt+O for Salvar &
        // Novo.
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        botaoSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarEFechar(evt);
            }
        });

        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        botaoCancelar.setMnemonic('C');
        // setLabel sets the same text as setText.
        botaoCancelar.setLabel("Cancelar");

        botaoCancelar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });

        botaoSalvarNovo.setBackground(new Color(204, 204, 204));
        botaoSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarENovo(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);

        painelBotoesLayout.setHorizontalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(separadorRodape, GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE).add(painelBotoesLayout.createSequentialGroup().addContainerGap().add(botaoSalvarNovo).addPreferredGap(LayoutStyle.RELATED).add(botaoSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addContainerGap(36, Short.MAX_VALUE)));

        painelBotoesLayout.setVerticalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(painelBotoesLayout.createSequentialGroup().add(separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE).add(botaoSalvarFechar).add(botaoCancelar).add(botaoSalvarNovo)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(painelBotoes, BorderLayout.SOUTH);

    }

    private void formFocusGained(FocusEvent evt) {

        campoNome.requestFocus();
    }

    /**
     * On success the form enters insert mode. A record opened for editing is updated once, and
     * later saves insert new rows while valoresChave keeps the old key.
     */
    private void salvarENovo(ActionEvent evt) {

        salvarNovo = true;
        boolean sucesso = salvarRegistro(); // Verifica se salvou corretamente

        if (sucesso) {
            inserindo = true; //Passa o formulário para o modo de inserção de um novo registro
        }
    }

    /**
     * Closes without saving but still runs the callback, like a successful save.
     */
    private void cancelar(ActionEvent evt) {
        concluir();
    }

    /**
     * The result is ignored. concluir runs only inside a successful save, so a failed or invalid
     * save leaves the form open.
     */
    private void salvarEFechar(ActionEvent evt) {
        salvarNovo = false;
        salvarRegistro();
    }

    ///////
    //
    //Eventos de teclas
    //
    //////////
    /// ACAO QUANDO F12 FOR PRESSIONADO
    private class ActionF12 extends AbstractAction {

        /**
         * Bound to F12 but does nothing.
         */
        public void actionPerformed(ActionEvent e) {
        }
    }

    ///ACAO QUANDO F6 FOR PRESSIONADO
    private class SaveAction extends AbstractAction {

        /**
         * F6 saves using the current salvarNovo value.
         */
        public void actionPerformed(ActionEvent e) {
            salvarRegistro();
        }
    }

    ///ACAO QUANDO F5 FOR PRESSIONADO
    private class CloseAction extends AbstractAction {

        /**
         * F5 closes exactly like the Cancelar button.
         */
        public void actionPerformed(ActionEvent e) {
            concluir();
        }
    }

    ///ACAO QUANDO F3 FOR PRESSIONADO
    private class ActionF3 extends AbstractAction {

        /**
         * Bound to F3 but does nothing.
         */
        public void actionPerformed(ActionEvent e) {
        }
    }

    ///ACAO QUANDO F4 FOR PRESSIONADO
    private class ActionF4 extends AbstractAction {

        /**
         * Bound to F4 but does nothing.
         */
        public void actionPerformed(ActionEvent e) {
        }
    }

    ///ACAO QUANDO ENTER FOR PRESSIONADO
    private class ActionEnter extends AbstractAction {

        /**
         * Bound to Enter in all three conditions, so Enter pressed in the window triggers this
         * empty action.
         */
        public void actionPerformed(ActionEvent e) {
        }
    }
}
