/*
 * Shows a form for entering or editing one row of CONTABIL_PROGRAMA, keyed by ID_PROGRAMA,
 * ID_EXERCICIO and ID_REGFUNCAO, on top of the ModeloCadastro base. The constructor builds the
 * components first, then loads the function combo from CONTABIL_FUNCAO, then sets up the table
 * model, in either insert mode (no key values) or edit mode. A save button calls validarCampos,
 * which checks for duplicates and empty fields, then runs the base class's generated SQL on the
 * form's transaction and commits or rolls back based on the affected row count. After an insert,
 * verificarPpa warns when no PPA row covers the year or the program is absent from PPA_PROGRAMA. A
 * successful save either hands the code and function to a Callback, clears the form for a new row,
 * or closes it.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ProgramaCad extends ModeloCadastro {
    /**
     * Called with no arguments after fechar and after a save that reports through retorno; it may
     * be null, and every call site checks for that.
     */
    private componente.Callback callback;

    private Acesso acesso;

    /**
     * Set to insercao when the constructor gets no key values or novoRegistro runs, and to
     * alteracao otherwise. It chooses the SQL in salvarRegistro and the duplicate rule in
     * verificarDuplicidade.
     */
    private TipoOperacao tipoOperacao;

    /**
     * Set only by the four-argument constructor. When non-null, a successful save passes the code
     * and the function id here instead of clearing or closing the form.
     */
    private Callback retorno;

    /**
     * Year of the program: written into the internal ID_EXERCICIO field on insert, and used as a
     * filter in the duplicate count and the PPA lookup.
     */
    private int exercicio;

    private JButton botaoCancelar;

    private JButton botaoSalvarFechar;

    private JButton botaoSalvarNovo;

    private JLabel rotuloCodigo;

    private JLabel rotuloDescricao;

    private JLabel rotuloFuncao;

    private JLabel rotuloObjetivo;

    private JLabel rotuloTitulo;

    private JScrollPane rolagemObjetivo;

    private JSeparator separadorRodape;

    private JSeparator separadorTopo;

    private JTextArea areaObjetivo;

    private JPanel painelRodape;

    private JPanel painelCentral;

    private JPanel painelTopo;

    private JTextField campoCodigo;

    private JComboBox comboFuncao;

    private JTextField campoDescricao;

    /**
     * Receives the typed program code and the integer ID_REGFUNCAO of the selected combo item once
     * a save has committed.
     */
    public static abstract class Callback {
        public abstract void acao(String codigo, int funcao);
    }

    /**
     * Builds the top title bar, the central input panel and the footer buttons, and places them
     * NORTH, CENTER and SOUTH of a BorderLayout. It must run before carregarFuncoes and
     * configurarModelo, because both use comboFuncao and painelCentral.
     */
    private void inicializarComponentes() {
        painelTopo = new JPanel();
        rotuloTitulo = new JLabel();
        separadorTopo = new JSeparator();
        painelCentral = new JPanel();
        rotuloCodigo = new JLabel();
        campoCodigo = new JTextField();
        rotuloDescricao = new JLabel();
        campoDescricao = new JTextField();
        rotuloFuncao = new JLabel();
        comboFuncao = new JComboBox();
        rotuloObjetivo = new JLabel();
        rolagemObjetivo = new JScrollPane();
        areaObjetivo = new JTextArea();
        painelRodape = new JPanel();
        separadorRodape = new JSeparator();
        botaoSalvarFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvarNovo = new JButton();
        // When the panel itself gains focus, the focus is passed on to the code field, so typing
        // starts there.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                aoReceberFoco(evt);
            }
        });
        setLayout(new BorderLayout());
        painelTopo.setBackground(new Color(255, 255, 255));
        painelTopo.setPreferredSize(new Dimension(100, 23));
        rotuloTitulo.setFont(new Font("Dialog", Font.BOLD, 11));
        rotuloTitulo.setForeground(new Color(34, 120, 236));
        rotuloTitulo.setText("Dados do Programa");
        separadorTopo.setBackground(new Color(238, 238, 238));
        separadorTopo.setForeground(new Color(0, 102, 0));
        org.jdesktop.layout.GroupLayout painelTopoLayout = new org.jdesktop.layout.GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        painelTopoLayout.setHorizontalGroup(painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(separadorTopo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE).add(painelTopoLayout.createSequentialGroup().add(rotuloTitulo).addContainerGap(330, Short.MAX_VALUE)));
        painelTopoLayout.setVerticalGroup(painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, painelTopoLayout.createSequentialGroup().add(rotuloTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(separadorTopo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));
        add(painelTopo, BorderLayout.NORTH);
        painelCentral.setBackground(new Color(255, 255, 255));
        rotuloCodigo.setFont(new Font("Dialog", Font.PLAIN, 11));
        rotuloCodigo.setText("Código:");
        campoCodigo.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Each input is named after a CONTABIL_PROGRAMA column (ID_PROGRAMA here, then NOME,
        // ID_REGFUNCAO and OBJETIVO), the same column names that the key setup and the queries
        // below use.
        campoCodigo.setName("ID_PROGRAMA");
        campoCodigo.setPreferredSize(new Dimension(114, 21));
        rotuloDescricao.setFont(new Font("Dialog", Font.PLAIN, 11));
        rotuloDescricao.setText("Descrição:");
        campoDescricao.setFont(new Font("Dialog", Font.PLAIN, 11));
        campoDescricao.setName("NOME");
        campoDescricao.setPreferredSize(new Dimension(114, 21));
        rotuloFuncao.setFont(new Font("Dialog", Font.PLAIN, 11));
        rotuloFuncao.setText("Função:");
        comboFuncao.setFont(new Font("Dialog", Font.PLAIN, 11));
        comboFuncao.setName("ID_REGFUNCAO");
        rotuloObjetivo.setFont(new Font("Dialog", Font.PLAIN, 11));
        rotuloObjetivo.setText("Objetivo");
        areaObjetivo.setColumns(20);
        areaObjetivo.setRows(2);
        areaObjetivo.setName("OBJETIVO");
        rolagemObjetivo.setViewportView(areaObjetivo);
        org.jdesktop.layout.GroupLayout painelCentralLayout = new org.jdesktop.layout.GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, painelCentralLayout.createSequentialGroup().addContainerGap().add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(org.jdesktop.layout.GroupLayout.LEADING, rolagemObjetivo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING, campoDescricao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING, rotuloCodigo).add(org.jdesktop.layout.GroupLayout.LEADING, campoCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(org.jdesktop.layout.GroupLayout.LEADING, rotuloDescricao).add(org.jdesktop.layout.GroupLayout.LEADING, rotuloFuncao).add(org.jdesktop.layout.GroupLayout.LEADING, comboFuncao, 0, 417, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING, rotuloObjetivo)).addContainerGap()));
        painelCentralLayout.setVerticalGroup(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCentralLayout.createSequentialGroup().addContainerGap().add(rotuloCodigo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(campoCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(rotuloDescricao).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(campoDescricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(rotuloFuncao).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(comboFuncao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(rotuloObjetivo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(rolagemObjetivo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 39, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(26, Short.MAX_VALUE)));
        add(painelCentral, BorderLayout.CENTER);
        painelRodape.setBackground(new Color(255, 255, 255));
        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(0, 102, 0));
        botaoSalvarFechar.setBackground(new Color(204, 204, 204));
        botaoSalvarFechar.setFont(new Font("Dialog", Font.PLAIN, 11));
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        botaoSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoSalvarFechar(evt);
            }
        });
        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Dialog", Font.PLAIN, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("Cancelar");
        botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoCancelar(evt);
            }
        });
        botaoSalvarNovo.setBackground(new Color(204, 204, 204));
        botaoSalvarNovo.setFont(new Font("Dialog", Font.PLAIN, 11));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoSalvarNovo(evt);
            }
        });
        org.jdesktop.layout.GroupLayout painelRodapeLayout = new org.jdesktop.layout.GroupLayout(painelRodape);
        painelRodape.setLayout(painelRodapeLayout);
        painelRodapeLayout.setHorizontalGroup(painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(separadorRodape, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE).add(painelRodapeLayout.createSequentialGroup().addContainerGap().add(botaoSalvarNovo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(botaoSalvarFechar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(botaoCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(150, Short.MAX_VALUE)));
        painelRodapeLayout.setVerticalGroup(painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelRodapeLayout.createSequentialGroup().add(separadorRodape, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelRodapeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(botaoSalvarFechar).add(botaoCancelar).add(botaoSalvarNovo)).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        add(painelRodape, BorderLayout.SOUTH);
    }

    private void aoReceberFoco(java.awt.event.FocusEvent evt) {
        campoCodigo.requestFocus();
    }

    /**
     * Passes true, so a successful save without retorno clears the form for another entry instead
     * of closing it.
     */
    private void aoSalvarNovo(java.awt.event.ActionEvent evt) {
        this.salvarRegistro(true);
    }

    private void aoCancelar(java.awt.event.ActionEvent evt) {
        this.fecharFormulario();
    }

    private void aoSalvarFechar(java.awt.event.ActionEvent evt) {
        this.salvarRegistro(false);
    }

    /**
     * Passing null for valor opens the form in insert mode. Otherwise valor holds the original key
     * values in the order of the key columns added in configurarModelo. verificarDuplicidade reads
     * position 0 as the code and position 2 as the function id.
     */
    public ProgramaCad(Acesso acs, String[] valor, int ano) {
        super(acs);
        this.acesso = acs;
        this.exercicio = ano;
        this.inicializarComponentes();
        carregarFuncoes();
        configurarModelo(valor);
    }

    /**
     * Always opens in insert mode, with the code field pre-filled from codigo, and reports a
     * successful save through call.
     */
    public ProgramaCad(Acesso acs, int ano, Callback call, String codigo) {
        this(acs, null, ano);
        this.retorno = call;
        this.campoCodigo.setText(codigo);
    }

    /**
     * Fills the combo with level-1 functions joined to their parent row. Each label is parent
     * ID_FUNCAO, a dot, the child ID_FUNCAO, " - " and the name: a parent "04" with child "122"
     * named X gives "04.122 - X". Each item's value is the child's integer ID_REGFUNCAO. Items are
     * sorted by parent and then child.
     */
    private void carregarFuncoes() {
        ResultSet resultSet = null;
        try {
            resultSet = super.getTransacao().createStatement().executeQuery("SELECT SF.ID_REGFUNCAO, F.ID_FUNCAO||'.'||SF.ID_FUNCAO || ' - ' || SF.NOME FROM CONTABIL_FUNCAO SF INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE WHERE SF.NIVEL = 1 ORDER BY F.ID_FUNCAO, SF.ID_FUNCAO");
            while (resultSet.next()) {
                Valor valor = new Valor();
                valor.setAlias(resultSet.getString(2));
                valor.setValor(resultSet.getInt(1));
                this.comboFuncao.addItem(valor);
            }
            // Closing the statement also closes its ResultSet under JDBC rules. This runs only
            // when no exception occurred.
            resultSet.getStatement().close();
        } catch (Exception ex) {
            // Any database failure is rethrown unchecked, so the constructor itself fails.
            throw new RuntimeException(ex);
        }

        // Leaves the combo with no selection, so the user must pick a function before
        // validarCampos accepts the form.
        this.comboFuncao.setSelectedIndex(-1);
    }

    private void configurarModelo(String[] valor) {
        super.setTabela("CONTABIL_PROGRAMA");
        // The composite key has three columns: ID_PROGRAMA, ID_EXERCICIO and ID_REGFUNCAO. The
        // array passed to setValor follows this order.
        super.getChavePrimaria().addCampo("ID_PROGRAMA", Types.VARCHAR, null);
        super.getChavePrimaria().addCampo("ID_EXERCICIO", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("ID_REGFUNCAO", Types.INTEGER, null);
        super.setValor(valor);
        super.addCampoInterno("ID_EXERCICIO", Types.INTEGER, null);
        super.addContainer(painelCentral);
        if (valor == null) {
            tipoOperacao = TipoOperacao.insercao;
            // Index 0 is the ID_EXERCICIO internal field added just above. In insert mode it
            // receives the year given to the constructor.
            super.getCampoInterno(0).setValor(exercicio);
        } else {
            tipoOperacao = TipoOperacao.alteracao;
            super.preencherCampos(true);
        }
    }

    private void fecharFormulario() {
        fechar();
    }

    /**
     * opt chooses between a new blank entry (true) and closing (false). Both are ignored when
     * retorno is set. Validation failures return before any SQL runs.
     */
    public void salvarRegistro(boolean opt) {
        if (!validarCampos()) return;
        String sql;
        int resultado = 0;
        try {
            switch (tipoOperacao) {
                case insercao:
                    sql = super.gerarSqlInsercao();
                    resultado = acesso.executarUpdate(getTransacao(), sql);
                    // verificar se já existe PPA para esse ano
                    verificarPpa();
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    resultado = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            // Outcomes by row count. On an edit, 0 rows is reported as an error. On an insert, 0
            // rows is still committed. Exactly 1 row commits. More than 1 row rolls back and
            // throws, and the catch then calls rollback a second time.
            if (resultado == 0) {
                if (tipoOperacao == TipoOperacao.alteracao) throw new Exception("O registro não foi salvo.", null);
                if (tipoOperacao == TipoOperacao.insercao) getTransacao().commit();
            } else if (resultado == 1) {
                getTransacao().commit();
            } else if (resultado > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception ex) {
            // If the rollback itself fails, the failure is only printed. The user still sees the
            // save error, and the early return keeps the form open without calling either
            // callback.
            try {
                getTransacao().rollback();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", ex);
            return;
        }
        // The retorno path takes precedence over opt. The selected item's value is parsed back to
        // an int; the earlier combo-selection check has already guaranteed that an item is
        // selected.
        if (retorno != null) {
            int valor = Integer.parseInt(((eddydata.sql.Valor) comboFuncao.getSelectedItem()).getValor().toString());
            retorno.acao(campoCodigo.getText(), valor);
            if (callback != null) callback.acao();
        }
        else if (opt) novoRegistro();
        else fechar();
    }

    /**
     * Switches to insert mode and drops the previous key values, then clears the inputs in the
     * central panel. It also starts a fresh transaction, because the previous one has just been
     * committed.
     */
    private void novoRegistro() {
        tipoOperacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(painelCentral);
        novaTransacao();
        campoCodigo.requestFocus();
    }

    /**
     * Extends the base close so the optional callback runs after every close, whether it comes
     * from Cancel or from Salvar & Fechar.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) callback.acao();
    }

    /**
     * Returns true when the save may go ahead. With no function selected it returns true at once
     * and leaves that error to validarCampos. In edit mode, if key values 0 and 2 equal the values
     * computed here, the row is the one being edited and no query runs. Otherwise it counts rows
     * with the trimmed code, the selected function and exercicio. For example, a count of 1 for
     * code "0010", function 57 gives false.
     */
    private boolean verificarDuplicidade() {
        PreparedStatement statement = null;
        ResultSet rs = null;
        int result = 0;
        String id_programa = Util.quotarStr(campoCodigo.getText().trim());
        // sem função selecionada a validação seguinte avisa o usuário
        if (comboFuncao.getSelectedItem() == null) return true;
        String id_funcao = ((eddydata.sql.Valor) comboFuncao.getSelectedItem()).getValor().toString();
        String sql;
        boolean continuar = false;
        if (tipoOperacao == TipoOperacao.insercao) {
            continuar = true;
        }
        else {
            if (getValor()[0].equals(id_programa) && (getValor()[2].equals(id_funcao))) return true;
            else {
                continuar = true;
            }
        }
        if (continuar) {
            try {
                sql = "select count(*) from CONTABIL_PROGRAMA where ID_PROGRAMA = ?" +
                        " and ID_REGFUNCAO = ? and ID_EXERCICIO = ?";
                statement = getTransacao().prepareStatement(sql);
                statement.setString(1, campoCodigo.getText().trim());
                statement.setInt(2, Integer.parseInt(id_funcao));
                statement.setInt(3, exercicio);
                rs = statement.executeQuery();
                // count(*) always returns exactly one row, so next() is not checked.
                rs.next();
                result = rs.getInt(1);
            }
            catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            if (result != 0) return false;
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure, each shown as a warning dialog. The
     * duplicate query runs before the emptiness checks.
     */
    private boolean validarCampos() {
        if (!verificarDuplicidade()){
            JOptionPane.showMessageDialog(this, "Este programa já está cadastrado! ", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // Tests the raw length, so this check rejects only a completely empty field.
        if (campoCodigo.getText().length() == 0){
             JOptionPane.showMessageDialog(this, "É necessário digitar um códeigo para a função", "Atenção", JOptionPane.WARNING_MESSAGE);
             return false;
        }
        if (campoDescricao.getText().length() == 0) {
             JOptionPane.showMessageDialog(this, "É necessário digitar uma descrição!", "Atenção", JOptionPane.WARNING_MESSAGE);
             return false;
        }
        if (comboFuncao.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário preencher o ano 3!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Looks for any PPA whose ANO1 to ANO4 equals exercicio and uses the first row returned. If
     * there is none, or if that PPA has no PPA_PROGRAMA row for this code and function, it only
     * shows an alert. Nothing is returned and nothing is written.
     */
    private void verificarPpa() {
        String sql = "select ID_PPA from PPA where ANO1 = "+exercicio + " or "+
                     "ANO2 = "+exercicio+" or ANO3 = "+exercicio+" or ANO4 = "+exercicio;
        Vector v = acesso.getVector(sql);
        int id_ppa;
        int id_funcao;
        if (v.size() == 0) {
            Util.mensagemAlerta("O PPA correspondente não foi encontrado!");
        } else {
            Object[] linha = (Object[])v.get(0);
            id_ppa = Util.extrairInteiro(linha[0]);
            // The value is the int that carregarFuncoes read with getInt, so it is cast straight
            // to Integer.
            id_funcao = (Integer)((eddydata.sql.Valor)comboFuncao.getSelectedItem()).getValor();
            sql = "select count(*) from PPA_PROGRAMA where ID_PPA = ?" +
                  " and ID_PROGRAMA = ? and ID_REGFUNCAO = ?";
            int total;
            try {
                PreparedStatement ps = getTransacao().prepareStatement(sql);
                ps.setInt(1, id_ppa);
                // Unlike the duplicate check, the code is passed here without trimming.
                ps.setString(2, campoCodigo.getText());
                ps.setInt(3, id_funcao);
                ResultSet rs = ps.executeQuery();
                rs.next();
                total = rs.getInt(1);
                ps.close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            if (total == 0) {
                Util.mensagemAlerta("É necessário atualizar o PPA!");
            }
        }
    }

    public componente.Callback getCallback() {
        return this.callback;
    }

    public void setCallback(componente.Callback novoCallback) {
        this.callback = novoCallback;
    }
}
