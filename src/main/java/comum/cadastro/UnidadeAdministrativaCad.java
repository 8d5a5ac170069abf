/*
 * Form for adding or editing one administrative unit in CONTABIL_UNIDADE, shown inside the
 * UnidadeAdministrativa list panel. One constructor opens a blank form for insertion; the other
 * hands the ModeloCadastro base the key values of an existing row and loads its fields. In both,
 * initComponents must run first because it creates painelDados, which becomes the root holding the
 * named inputs. Saving goes through aplicar, with salvar checking that the code is unique within
 * the órgão and exercício and that the required fields are filled, and camposExtrasInserir
 * supplying values the form has no inputs for. fechar removes the form, runs the callback and
 * shows the list again.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Cadastro de uma unidade administrativa (CONTABIL_UNIDADE, TIPO_UNIDADE 'U'), aberto pela lista
 * UnidadeAdministrativa.
 */
public class UnidadeAdministrativaCad extends ModeloCadastro {
    /**
     * Database access, also used directly by unico to count matching rows.
     */
    private Acesso acesso;
    private Callback callback;
    /**
     * List panel that opened this form; fechar calls its exibirPanel so the grid shows again.
     */
    private UnidadeAdministrativa unidadeAdministrativa;
    /**
     * Órgão and exercício the unit belongs to; camposExtrasInserir writes them on insert and unico
     * uses them in the uniqueness query.
     */
    private String idOrgao;
    private String idExercicio;
    /**
     * Key values (ID_UNIDADE, ID_EXERCICIO) of the record being edited, unquoted. Null in insert
     * mode and after Salvar & Novo.
     */
    private String[] chaves;

    public UnidadeAdministrativaCad(UnidadeAdministrativa unidadeAdministrativa, Callback callback, Acesso acesso, String idOrgao, String idExercicio) {
        /*
         * Construtor padrao.
         */
        super(acesso, "CONTABIL_UNIDADE", new String[]{"ID_UNIDADE", "ID_EXERCICIO"}, null);
        // initComponents creates painelDados, so it has to run before setRoot receives it.
        initComponents();
        setRoot(painelDados);
        this.acesso = acesso;
        this.unidadeAdministrativa = unidadeAdministrativa;
        this.callback = callback;
        this.idOrgao = idOrgao;
        this.idExercicio = idExercicio;
        // The Ato combo is filled before the fields are cleared, so it already holds its four
        // items at that point.
        preencherAtos();
        // Leaves the inputs of painelDados blank for a new record.
        Util.limparCampos(painelDados);
    }

    /**
     * Edit mode: ID_UNIDADE is quoted with Util.quotarStr before it reaches the base class, while
     * ID_EXERCICIO is passed as is. This matches how unico writes the same two values into SQL.
     */
    public UnidadeAdministrativaCad(UnidadeAdministrativa unidadeAdministrativa, Callback callback, Acesso acesso, String[] chaves, String idOrgao, String idExercicio) {
        /*
         * Construtor para alterar.
         * @param chaves valores das chaves primarias (ID_UNIDADE, ID_EXERCICIO) do registro a ser carregado,
         * como a lista os guarda (sem aspas).
         */
        super(acesso, "CONTABIL_UNIDADE", new String[]{"ID_UNIDADE", "ID_EXERCICIO"}, new String[]{Util.quotarStr(chaves[0]), chaves[1]});
        initComponents();
        setRoot(painelDados);
        this.acesso = acesso;
        this.unidadeAdministrativa = unidadeAdministrativa;
        this.callback = callback;
        // The raw keys are kept so unico can recognise the record's own unchanged code.
        this.chaves = chaves;
        this.idOrgao = idOrgao;
        this.idExercicio = idExercicio;
        preencherAtos();
        // The combo items already exist when inserirValoresCampos loads the stored row into the
        // inputs.
        inserirValoresCampos();
    }

    /**
     * Four fixed acts for the ATO column; each CampoValor pairs a name with a code from 1 to 4.
     * Each constructor calls this once, and a second call would add the four items again.
     */
    private void preencherAtos() {
        comboAto.addItem(new CampoValor("LEI", "1"));
        comboAto.addItem(new CampoValor("DECRETO", "2"));
        comboAto.addItem(new CampoValor("PORTARIA", "3"));
        comboAto.addItem(new CampoValor("OUTROS", "4"));
    }

    /**
     * Closes the form in this order: hide it, detach it from its container, run the callback, then
     * show the list grid again. The null checks let the form close even when it was built without
     * a list or a callback, or was never added to a container.
     */
    @Override
    public void fechar() {
        setVisible(false);
        if (getParent() != null) {
            getParent().remove(this);
        }
        if (callback != null) {
            callback.acao();
        }
        if (unidadeAdministrativa != null) {
            unidadeAdministrativa.exibirPanel();
        }
    }

    private boolean unico() {
        /*
         * Verifica se o registro nao existe.
         */
        String id_unidade = Util.desmascarar("##.##.##", campoCodigo.getText());
        // When editing, keeping the loaded code counts as unique without a query, so the record's
        // own row is not taken as a duplicate.
        if (!isInsercao() && chaves[0].equals(id_unidade)) {
            return true;
        }
        // Otherwise the code is unique only when no row shares it within the same exercício and
        // órgão. The exercício goes into the condition unquoted.
        return acesso.nItens("CONTABIL_UNIDADE", "ID_UNIDADE = " + Util.quotarStr(id_unidade) + " AND ID_EXERCICIO = " + idExercicio
                + " AND ID_ORGAO = " + Util.quotarStr(idOrgao)) == 0;
    }

    /**
     * The checks run in order and stop at the first failure, so the user sees one warning at a
     * time: duplicate code, then missing tribunal code, then missing name. Returns false at the
     * first failed check.
     */
    protected boolean salvar() {
        boolean retorno = true;
        if (!unico()) {
            JOptionPane.showMessageDialog(this, "Essa unidade j\u00e1 est\u00e1 cadastrada!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            retorno = false;
        } else if (campoTribunal.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "\u00c9 necess\u00e1rio digitar o c\u00f3digo do tribunal para a unidade!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            retorno = false;
        } else if (campoNome.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "\u00c9 necess\u00e1rio digitar um nome para a unidade", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            retorno = false;
        }
        return retorno;
    }

    protected CampoValor[] camposExtrasInserir() {
        /*
         * preenchimento de informacao default
         */
        CampoValor[] v = new CampoValor[3];
        // Here the value comes first and the column name second. TIPO_UNIDADE is always 'U' for
        // this form, and ID_ORGAO and ID_EXERCICIO come from the constructor because the form has
        // no inputs for them.
        v[0] = new CampoValor("U", "TIPO_UNIDADE");
        v[1] = new CampoValor(idOrgao, "ID_ORGAO");
        v[2] = new CampoValor(idExercicio, "ID_EXERCICIO");
        return v;
    }

    /**
     * Shared by both save buttons and eventoF6. aplicar does the save; on success the form either
     * closes or resets for another insertion.
     */
    private void salvarRegistro(boolean saveAndNew) {
        if (aplicar()) {
            if (!saveAndNew) {
                fechar();
            } else {
                Util.limparCampos(painelDados);
                // Clears the base key value the same way the blank constructor does, and clears
                // chaves too, so the next save is prepared as a new row rather than an update of
                // the one just saved.
                setChaveValor(null);
                chaves = null;
                // Focus returns to the code field so the next unit can be typed at once.
                campoCodigo.requestFocus();
            }
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Same as the Salvar & Fechar button: save, then close on success.
     */
    protected void eventoF6() {
        salvarRegistro(false);
    }

    /**
     * Same as Cancelar: closes without saving.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Builds the title bar, the data panel and the button bar. The names given with setName are
     * the CONTABIL_UNIDADE columns each input stands for, just as ID_UNIDADE and ID_EXERCICIO
     * appear in the key list.
     */
    private void initComponents() {
        painelTitulo = new JPanel();
        labelTitulo = new JLabel();
        separadorNorte = new JSeparator();
        painelDados = new JPanel();
        labelCodigo = new JLabel();
        campoCodigo = new EddyFormattedTextField();
        labelNome = new JLabel();
        campoNome = new JTextField();
        labelSecretario = new JLabel();
        campoSecretario = new JTextField();
        labelCargo = new JLabel();
        campoCargo = new JTextField();
        labelCpf = new JLabel();
        campoCpf = new EddyFormattedTextField();
        labelAto = new JLabel();
        comboAto = new JComboBox();
        labelAtuacao = new JLabel();
        scrollAtuacao = new JScrollPane();
        areaAtuacao = new JTextArea();
        labelLegislacao = new JLabel();
        scrollLegislacao = new JScrollPane();
        areaLegislacao = new JTextArea();
        campoTribunal = new EddyNumericField();
        labelCodTribunal = new JLabel();
        painelBotoes = new JPanel();
        separadorSul = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Whenever the form itself gets focus, focus is passed on to the code field, the first
        // input.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                campoCodigo.requestFocus();
            }
        });

        // The title bar goes north, the data panel in the centre and the buttons south.
        setLayout(new BorderLayout());

        painelTitulo.setBackground(new Color(255, 255, 255));
        painelTitulo.setPreferredSize(new Dimension(100, 23));

        // Font style 1 is bold and 0 is plain; bold is used for the title, the code and the name.
        labelTitulo.setFont(new Font("Dialog", 1, 11));
        labelTitulo.setText("Dados da Unidade Administrativa");

        separadorNorte.setBackground(new Color(238, 238, 238));
        separadorNorte.setForeground(new Color(0, 102, 0));

        // The title label sits above a separator that stretches with the width.
        GroupLayout painelTituloLayout = new GroupLayout(painelTitulo);
        painelTitulo.setLayout(painelTituloLayout);
        painelTituloLayout.setHorizontalGroup(
                painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(separadorNorte, GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE)
                        .add(painelTituloLayout.createSequentialGroup()
                                .add(labelTitulo)
                                .addContainerGap(332, Short.MAX_VALUE))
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
        labelCodigo.setText("C\u00f3digo:");

        campoCodigo.setFont(new Font("Dialog", 1, 11));
        // Must stay the same as the mask unico passes to Util.desmascarar, or the duplicate check
        // would compare codes formatted differently.
        campoCodigo.setMask("##.##.##");
        // Named after the key column ID_UNIDADE, which is also the first key given to the base
        // class.
        campoCodigo.setName("ID_UNIDADE");
        campoCodigo.setPreferredSize(new Dimension(153, 21));

        labelNome.setFont(new Font("Dialog", 1, 11));
        labelNome.setText("Nome:");

        campoNome.setFont(new Font("Dialog", 1, 11));
        campoNome.setName("NOME");
        campoNome.setPreferredSize(new Dimension(69, 21));

        labelSecretario.setFont(new Font("Dialog", 0, 11));
        labelSecretario.setText("Respons\u00e1vel:");

        campoSecretario.setFont(new Font("Dialog", 0, 11));
        campoSecretario.setName("SECRETARIO");

        labelCargo.setFont(new Font("Dialog", 0, 11));
        labelCargo.setText("Cargo:");

        campoCargo.setFont(new Font("Dialog", 0, 11));
        campoCargo.setName("CARGO");

        labelCpf.setFont(new Font("Dialog", 0, 11));
        labelCpf.setText("CPF:");

        campoCpf.setFont(new Font("Dialog", 0, 11));
        // Eleven digits with the usual CPF punctuation.
        campoCpf.setMask("###.###.###-##");
        campoCpf.setName("CPF");

        labelAto.setFont(new Font("Dialog", 0, 11));
        labelAto.setText("Ato:");

        comboAto.setFont(new Font("Dialog", 0, 11));
        // Bound to the ATO column; its items come from preencherAtos.
        comboAto.setName("ATO");

        labelAtuacao.setText("Campo de Atua\u00e7\u00e3o:");

        // Four visible rows of twenty columns, with the scroll pane showing any text beyond that.
        areaAtuacao.setColumns(20);
        areaAtuacao.setLineWrap(true);
        areaAtuacao.setRows(4);
        areaAtuacao.setName("ATUACAO");
        scrollAtuacao.setViewportView(areaAtuacao);

        labelLegislacao.setText("Legisla\u00e7\u00e3o:");

        areaLegislacao.setColumns(20);
        areaLegislacao.setLineWrap(true);
        areaLegislacao.setRows(4);
        // Legislação wraps at word boundaries, while Atuação wraps lines but may break inside
        // words.
        areaLegislacao.setWrapStyleWord(true);
        areaLegislacao.setName("LEGISLACAO");
        scrollLegislacao.setViewportView(areaLegislacao);

        // Integer only, with an empty decimal format, so the tribunal code holds whole numbers
        // only; salvar requires it to be filled.
        campoTribunal.setDecimalFormat("");
        campoTribunal.setIntegerOnly(true);
        campoTribunal.setName("ID_TRIBUNAL");
        campoTribunal.setPreferredSize(new Dimension(114, 21));

        labelCodTribunal.setFont(new Font("Dialog", 0, 11));
        labelCodTribunal.setText("C\u00f3d. tribunal:");

        // The labels form one right-aligned column on the left. Code and tribunal, responsible and
        // cargo, and CPF and ato each share a row, and the two text areas span the full width
        // below.
        GroupLayout painelDadosLayout = new GroupLayout(painelDados);
        painelDados.setLayout(painelDadosLayout);
        painelDadosLayout.setHorizontalGroup(
                painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelDadosLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(painelDadosLayout.createSequentialGroup()
                                                .add(painelDadosLayout.createParallelGroup(GroupLayout.TRAILING)
                                                        .add(labelCodigo)
                                                        .add(labelNome)
                                                        .add(labelSecretario)
                                                        .add(labelCpf))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(painelDadosLayout.createSequentialGroup()
                                                                .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(labelCodTribunal)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(campoTribunal, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                                                        .add(campoNome, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                                                        .add(painelDadosLayout.createSequentialGroup()
                                                                .add(campoSecretario, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(labelCargo)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(campoCargo, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                                                        .add(painelDadosLayout.createSequentialGroup()
                                                                .add(campoCpf, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(labelAto)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(comboAto, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))))
                                        .add(labelAtuacao)
                                        .add(labelLegislacao)
                                        .add(scrollAtuacao, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
                                        .add(scrollLegislacao, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // Rows are spaced seven pixels apart, and both text areas are fixed at 80 pixels high.
        painelDadosLayout.setVerticalGroup(
                painelDadosLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelDadosLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(painelDadosLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelCodigo)
                                        .add(campoCodigo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(labelCodTribunal)
                                        .add(campoTribunal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .add(7, 7, 7)
                                .add(painelDadosLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelNome)
                                        .add(campoNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .add(7, 7, 7)
                                .add(painelDadosLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelSecretario)
                                        .add(campoSecretario, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(labelCargo)
                                        .add(campoCargo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .add(7, 7, 7)
                                .add(painelDadosLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelCpf)
                                        .add(campoCpf, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(labelAto)
                                        .add(comboAto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labelAtuacao)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(scrollAtuacao, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labelLegislacao)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(scrollLegislacao, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(13, Short.MAX_VALUE))
        );

        add(painelDados, BorderLayout.CENTER);

        painelBotoes.setBackground(new Color(255, 255, 255));

        separadorSul.setBackground(new Color(238, 238, 238));
        separadorSul.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        // The mnemonics F, C and O let the three buttons be pressed from the keyboard.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                salvarRegistro(false);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Cancelling closes without saving, but fechar still runs the callback and shows
                // the list.
                fechar();
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Saves and keeps the form open for another unit.
                salvarRegistro(true);
            }
        });

        // Buttons sit left to right as Salvar & Novo, Salvar & Fechar and Cancelar, below a
        // two-pixel separator.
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
                                .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnSalvarFechar)
                                        .add(btnCancelar)
                                        .add(btnSalvarNovo))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(painelBotoes, BorderLayout.SOUTH);
    }

    /**
     * Components created by initComponents; painelDados holds the named inputs and is the root
     * handed to setRoot.
     */
    private JButton btnCancelar;
    private JButton btnSalvarNovo;
    private JButton btnSalvarFechar;
    private JLabel labelAtuacao;
    private JLabel labelCodTribunal;
    private JLabel labelLegislacao;
    private JLabel labelCodigo;
    private JLabel labelNome;
    private JLabel labelSecretario;
    private JLabel labelCargo;
    private JLabel labelCpf;
    private JLabel labelAto;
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
    private EddyFormattedTextField campoCpf;
    private JTextField campoNome;
    private JTextField campoSecretario;
    private JTextField campoCargo;
    private JComboBox comboAto;
    private EddyNumericField campoTribunal;
}
