/*
 * Shows the unidades executoras of one órgão and exercício in a grid, and lets the user filter,
 * sort, include, alter and delete them. The constructor builds the widgets, binds the function
 * keys, stores the Acesso, callback, órgão and exercício, fills the filter and sort combos, then
 * loads the grid. Every reload goes through carregarGrid. It asks montarConsultaBusca for SQL made
 * of sqlBase, the órgão/exercício condition, the optional search term and the ORDER BY clause,
 * then has Acesso.getMatriz fill both the displayed rows and the parallel `linhas` vector.
 * Deletion and alteration both read `linhas` at the selected table row. Include and alter swap the
 * list for a UnidadeExecutoraCad panel, and fechar detaches this panel and fires the caller's
 * callback.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CallbackMatriz;
import componente.EddyLinkLabel;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

/**
 * A JPanel, so a parent container can embed it and fechar can remove it; the editing panels are
 * added into this same panel.
 */
public class UnidadeExecutora extends JPanel{

    private EddyLinkLabel imprimirLink;
    private JButton buscarButton;
    private JLabel filtrarLabel;
    private JLabel buscaLabel;
    private JLabel ordenarLabel;
    private JLabel pesquisarLabel;
    private JPanel westPanel;
    private JPanel toolbarPanel;
    private JPanel searchPanel;
    private JScrollPane scrollPane;
    private JXTitledPanel opcoesPanel;
    private JLabel alterarLabel;
    private JLabel excluirLabel;
    private JLabel incluirLabel;
    private JLabel fecharLabel;
    private JXTitledPanel unidadesPanel;
    private JPanel filterPanel;
    private JPanel centerPanel;
    /**
     * Each row index of this table is also used as an index into `linhas`. No row sorter is set,
     * so view and model rows coincide.
     */
    private JTable tabela;
    private JTextField buscaField;
    /**
     * The selected index is used directly as an index into camposFiltro and tiposColunas, so those
     * arrays must follow the combo's item order.
     */
    private JComboBox filtroCombo;
    /**
     * The selected index picks the ORDER BY column from camposOrdenar. Adding the first item
     * auto-selects it, so after preencherFiltros this combo always has a selection.
     */
    private JComboBox ordenarCombo;

    // Guarda se a janela esta sendo inicializada
    private boolean inicializando = true;

    /*********************************************************************************************
     * SEÇÕES A SER CRIADO ******************************************************************************
     *********************************************************************************************/

    // O nome da tabela em si
    private String nomeTabela = "CONTABIL_UNIDADE";

    // Cabecalhos da tabela
    private String[] cabecalhos = {"Código", "Unidade Administrativa", "Orgão"};

    // O comando de busca (após esse comando é incluído o WHERE do órgão e exercício)
    private String sqlBase = "SELECT U.ID_UNIDADE, U.NOME, O.NOME AS ORGAO, U.SECRETARIO, U.CPF, U.ATO, U.TIPO_UNIDADE, U.ID_EXERCICIO FROM CONTABIL_UNIDADE U\nINNER JOIN CONTABIL_ORGAO O ON U.ID_ORGAO = O.ID_ORGAO";

    // As colunas que estao no select mas que nao estao na tabela original
    private String[] camposExtras = {};

    // Qual a largura de cada coluna que deve ser mostrada
    private int[] larguras = {80, 400, 300};

    // Rotulos mostrado no combo box
    private String[] rotulosFiltro = cabecalhos;

    // Tipos SQL dos campos do filtro (-99 para obter o tipo dinamicamente)
    private int[] tiposColunas = {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};

    // Campos ser considerados no filtro
    private String[] camposFiltro = {
        "U.ID_UNIDADE", "U.NOME", "O.NOME"
    };

    // Rotulos mostrados no combo box de ordenação
    private String[] rotulosOrdenar = rotulosFiltro;

    // Campos ser considerados na ordenação
    private String[] camposOrdenar = camposFiltro;

    // Primary Key
    private String[] chavePrimaria = {"ID_UNIDADE", "ID_EXERCICIO"};

    /*********************************************************************************************
     * VARIÁVEIS GLOBAIS DO SISTEMA QUE DEVEM SER MANTIDAS **************************************
     *********************************************************************************************/
    private Acesso acesso;
    /**
     * Replaced on every carregarGrid. montarConsultaBusca reads its metadata only when a filter
     * column's type is -99, so that lookup uses the previous query's result; the constructor sets
     * it before the first carregarGrid for that reason.
     */
    private ResultSet resultado;
    /**
     * Rebuilt by getMatriz on every load, one String[] per grid row. excluirRegistro pairs element
     * i of each array with chavePrimaria[i], and alterarRegistro passes the whole array to the
     * editing panel.
     */
    private Vector linhas;

    // O id do órgão que está atualmente ativo
    private String idOrgao;
    /**
     * Fired by fechar after the panel has been detached; null is allowed and simply skipped.
     */
    private Callback callback;
    /**
     * Concatenated unquoted into the SQL condition, as a number.
     */
    private int exercicio;
    
    /*********************************************************************************************
     * VARIÁVEIS CRIADAS ***********************************************************************
     *********************************************************************************************/

    // Os atalhos do teclado para a operação
    private IncluirAction incluirAction = new IncluirAction();
    /**
     * Field initializers run before the constructor body, so these actions already exist when
     * registrarAtalhos puts them into the ActionMap.
     */
    private AlterarAction alterarAction = new AlterarAction();
    private ExcluirAction excluirAction = new ExcluirAction();
    private ImprimirAction imprimirAction = new ImprimirAction();
    private FecharAction fecharAction = new FecharAction();
    private EnterAction enterAction = new EnterAction();
    
    /**
     * Builds the whole widget tree. It must run before anything else touches the fields, because
     * every component here is still null until this method assigns it. The west column holds the
     * options (print link, sort combo, search header, filter combo, search field and button). The
     * center holds a titled panel with the icon toolbar at SOUTH and the table at CENTER.
     */
    private void initComponents() {
        westPanel = new JPanel();
        filterPanel = new JPanel();
        opcoesPanel = new JXTitledPanel();
        filtrarLabel = new JLabel();
        filtroCombo = new JComboBox();
        buscaLabel = new JLabel();
        buscaField = new JTextField();
        buscarButton = new JButton();
        imprimirLink = new EddyLinkLabel();
        ordenarLabel = new JLabel();
        ordenarCombo = new JComboBox();
        searchPanel = new JPanel();
        pesquisarLabel = new JLabel();
        centerPanel = new JPanel();
        unidadesPanel = new JXTitledPanel();
        toolbarPanel = new JPanel();
        incluirLabel = new JLabel();
        alterarLabel = new JLabel();
        excluirLabel = new JLabel();
        fecharLabel = new JLabel();
        scrollPane = new JScrollPane();
        tabela = new JTable();

        //======== this ========
        setLayout(new BorderLayout());

        //======== westPanel ========
        {
            // Under BorderLayout.WEST only the preferred width (161) decides the column's width.
            // The maximum and minimum sizes matter only to layouts that read them.
            westPanel.setLayout(new BorderLayout());
            westPanel.setMaximumSize(new Dimension(156, 32767));
            westPanel.setMinimumSize(new Dimension(156, 10));
            westPanel.setPreferredSize(new Dimension(161, 150));

            //======== filterPanel ========
            {
                filterPanel.setLayout(new BorderLayout());
                // A 3-pixel white line border acts as padding between the options box and the
                // window edge.
                filterPanel.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 3));
                filterPanel.setOpaque(false);
                filterPanel.setPreferredSize(new Dimension(94, 100));

                //======== opcoesPanel ========
                {
                    opcoesPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
                    opcoesPanel.setTitle("Opções");
                    opcoesPanel.setTitleDarkBackground(new Color(0, 102, 0));
                    opcoesPanel.setTitleLightBackground(new Color(51, 255, 51));

                    //---- filtrarLabel ----
                    filtrarLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
                    filtrarLabel.setText("Filtrar por:");

                    //---- filtroCombo ----
                    filtroCombo.setFont(new Font("Dialog", Font.PLAIN, 11));

                    //---- buscaLabel ----
                    buscaLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
                    buscaLabel.setText("Busca:");

                    //---- buscaField ----
                    buscaField.setFont(new Font("Dialog", Font.PLAIN, 11));
                    buscaField.setPreferredSize(new Dimension(69, 21));

                    //---- buscarButton ----
                    buscarButton.setFont(new Font("Dialog", Font.PLAIN, 11));
                    buscarButton.setMnemonic('B');
                    buscarButton.setText("Buscar");
                    // Clicking Buscar goes through buscarAction to carregarGrid, which rebuilds
                    // the whole query from the current field text and combo selections.
                    buscarButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            buscarAction(e);
                        }
                    });

                    //---- imprimirLink ----
                    imprimirLink.setText("F6 - Imprimir");
                    // Shown disabled and given no listener here; its text only names the F6 key
                    // bound in registrarAtalhos.
                    imprimirLink.setEnabled(false);
                    imprimirLink.setFont(new Font("Dialog", Font.PLAIN, 11));

                    //---- ordenarLabel ----
                    ordenarLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
                    ordenarLabel.setText("Ordenar por:");

                    //---- ordenarCombo ----
                    ordenarCombo.setFont(new Font("Dialog", Font.PLAIN, 11));
                    // JComboBox fires an ActionEvent when its first item is added and
                    // auto-selected, so this listener runs during preencherFiltros;
                    // onOrdenarChanged uses `inicializando` to ignore that call.
                    ordenarCombo.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            onOrdenarChanged(e);
                        }
                    });

                    //======== searchPanel ========
                    {
                        searchPanel.setBackground(new Color(230, 225, 216));

                        //---- pesquisarLabel ----
                        pesquisarLabel.setFont(new Font("Arial", Font.BOLD, 11));
                        pesquisarLabel.setText(" Pesquisar");

                        // Uses the org.jdesktop.layout GroupLayout. The label sits at the left and
                        // a growable trailing gap (preferred 95) absorbs the rest of the width.
                        GroupLayout layout = new GroupLayout(searchPanel);
                        searchPanel.setLayout(layout);
                        layout.setHorizontalGroup(
                            layout.createParallelGroup(GroupLayout.LEADING)
                                .add(layout.createSequentialGroup()
                                    .add(pesquisarLabel)
                                    .addContainerGap(95, Short.MAX_VALUE))
                        );
                        layout.setVerticalGroup(
                            layout.createParallelGroup(GroupLayout.LEADING)
                                .add(pesquisarLabel, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                        );
                    }

                    // JXTitledPanel keeps its children in the content container below the title
                    // bar, so the layout is installed on getContentContainer() rather than on
                    // opcoesPanel itself.
                    GroupLayout layout1 = new GroupLayout(opcoesPanel.getContentContainer());
                    opcoesPanel.getContentContainer().setLayout(layout1);
                    layout1.setHorizontalGroup(
                        layout1.createParallelGroup(GroupLayout.LEADING)
                            .add(layout1.createSequentialGroup()
                                .addContainerGap()
                                .add(layout1.createParallelGroup(GroupLayout.LEADING)
                                    .add(ordenarLabel, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                                    .add(imprimirLink, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                                    .add(ordenarCombo, 0, 131, Short.MAX_VALUE))
                                .add(10, 10, 10))
                        .add(searchPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(layout1.createSequentialGroup()
                            .addContainerGap()
                            .add(filtrarLabel)
                            .addContainerGap(84, Short.MAX_VALUE))
                        .add(layout1.createSequentialGroup()
                            .addContainerGap()
                            .add(filtroCombo, 0, 129, Short.MAX_VALUE)
                            .addContainerGap())
                        .add(layout1.createSequentialGroup()
                            .addContainerGap()
                            .add(buscaLabel, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                            .addContainerGap())
                        .add(layout1.createSequentialGroup()
                            .addContainerGap()
                            .add(buscaField, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                            .addContainerGap())
                        .add(GroupLayout.TRAILING, layout1.createSequentialGroup()
                            .addContainerGap(71, Short.MAX_VALUE)
                            .add(buscarButton)
                            .addContainerGap())
                    );
                    // Fixes the top-to-bottom order: print link, sort label and combo, the
                    // "Pesquisar" header, filter label and combo, search label and field, then the
                    // button. The final growable gap (preferred 241) pushes everything to the top.
                    layout1.setVerticalGroup(
                        layout1.createParallelGroup(GroupLayout.LEADING)
                            .add(layout1.createSequentialGroup()
                                .addContainerGap()
                                .add(imprimirLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(ordenarLabel)
                                .add(2, 2, 2)
                                .add(ordenarCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(17, 17, 17)
                                .add(searchPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(filtrarLabel)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(filtroCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(buscaLabel)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(buscaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(buscarButton)
                                .addContainerGap(241, Short.MAX_VALUE))
                    );
                }
                // The titled options box fills filterPanel, which in turn fills the west column.
                filterPanel.add(opcoesPanel, BorderLayout.CENTER);
            }
            westPanel.add(filterPanel, BorderLayout.CENTER);
        }
        // Added without a size override, so the west column takes its preferred width while the
        // center gets the rest.
        add(westPanel, BorderLayout.WEST);

        //======== centerPanel ========
        {
            // The center holds only unidadesPanel. incluirRegistro and alterarRegistro hide this
            // panel while an editing form is shown, and exibirPanel brings it back.
            centerPanel.setLayout(new BorderLayout());
            centerPanel.setBackground(new Color(255, 255, 255));
            centerPanel.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 3));

            //======== unidadesPanel ========
            {
                // BorderLayout on the titled panel's content container, with the toolbar placed
                // SOUTH and the scroll pane CENTER below.
                unidadesPanel.getContentContainer().setLayout(new BorderLayout());
                unidadesPanel.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
                unidadesPanel.setFont(new Font("Dialog", Font.PLAIN, 11));
                unidadesPanel.setTitle("Unidades executoras");
                unidadesPanel.setTitleDarkBackground(new Color(51, 153, 0));
                unidadesPanel.setTitleFont(new Font("Dialog", Font.BOLD, 11));
                unidadesPanel.setTitleLightBackground(new Color(51, 153, 0));

                //======== toolbarPanel ========
                {
                    toolbarPanel.setBackground(new Color(255, 255, 255));
                    toolbarPanel.setPreferredSize(new Dimension(100, 35));

                    //---- incluirLabel ----
                    incluirLabel.setBackground(new Color(255, 255, 255));
                    incluirLabel.setHorizontalAlignment(SwingConstants.CENTER);
                    // The leading '/' makes getResource look the icon up from the classpath root,
                    // not from this class's package.
                    incluirLabel.setIcon(new ImageIcon(getClass().getResource("/img/incluir_24.png")));
                    incluirLabel.setToolTipText("Incluir - F3");
                    // Hovering toggles a border through Util.flipBorder. A click runs
                    // incluirRegistro, the same operation F3 triggers through IncluirAction.
                    incluirLabel.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent e) {
                            incluirClicked(e);
                        }

                        public void mouseEntered(MouseEvent e) {
                            incluirEntered(e);
                        }

                        public void mouseExited(MouseEvent e) {
                            incluirExited(e);
                        }

                        public void mousePressed(MouseEvent e) {
                            incluirPressed(e);
                        }
                    });

                    //---- alterarLabel ----
                    alterarLabel.setBackground(new Color(255, 255, 255));
                    alterarLabel.setHorizontalAlignment(SwingConstants.CENTER);
                    alterarLabel.setIcon(new ImageIcon(getClass().getResource("/img/alterar_24.png")));
                    alterarLabel.setToolTipText("Alterar - F4");
                    // Same pattern as the include icon: hover highlight, and a click calls
                    // alterarRegistro, which F4 also reaches.
                    alterarLabel.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent e) {
                            alterarClicked(e);
                        }

                        public void mouseEntered(MouseEvent e) {
                            alterarEntered(e);
                        }

                        public void mouseExited(MouseEvent e) {
                            alterarExited(e);
                        }
                    });

                    //---- excluirLabel ----
                    excluirLabel.setBackground(new Color(255, 255, 255));
                    excluirLabel.setHorizontalAlignment(SwingConstants.CENTER);
                    excluirLabel.setIcon(new ImageIcon(getClass().getResource("/img/excluir_24.png")));
                    excluirLabel.setToolTipText("Excluir - F5");
                    // A click calls excluirRegistro, which asks for confirmation before deleting
                    // the selected row.
                    excluirLabel.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent e) {
                            excluirClicked(e);
                        }

                        public void mouseEntered(MouseEvent e) {
                            excluirEntered(e);
                        }

                        public void mouseExited(MouseEvent e) {
                            excluirExited(e);
                        }
                    });

                    //---- fecharLabel ----
                    fecharLabel.setBackground(new Color(255, 255, 255));
                    fecharLabel.setHorizontalAlignment(SwingConstants.CENTER);
                    fecharLabel.setIcon(new ImageIcon(getClass().getResource("/img/fechar_24.png")));
                    fecharLabel.setToolTipText("Fechar - F12");
                    // A click calls fechar, the same method FecharAction runs for F12.
                    fecharLabel.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent e) {
                            fecharClicked(e);
                        }

                        public void mouseEntered(MouseEvent e) {
                            fecharEntered(e);
                        }

                        public void mouseExited(MouseEvent e) {
                            fecharExited(e);
                        }
                    });

                    // Lays out four 40-pixel icon cells left to right; the trailing gap (preferred
                    // 476, growable) takes any extra toolbar width.
                    GroupLayout layout2 = new GroupLayout(toolbarPanel);
                    toolbarPanel.setLayout(layout2);
                    layout2.setHorizontalGroup(
                        layout2.createParallelGroup(GroupLayout.LEADING)
                            .add(layout2.createSequentialGroup()
                                .addContainerGap()
                                .add(incluirLabel, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(alterarLabel, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(excluirLabel, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(fecharLabel, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(476, Short.MAX_VALUE))
                    );
                    // The `false` argument makes the baseline group non-resizable, so all four
                    // icons keep their 35-pixel height.
                    layout2.setVerticalGroup(
                        layout2.createParallelGroup(GroupLayout.LEADING)
                            .add(layout2.createSequentialGroup()
                                .add(layout2.createParallelGroup(GroupLayout.BASELINE, false)
                                    .add(fecharLabel, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                                    .add(excluirLabel, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                                    .add(alterarLabel, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                                    .add(incluirLabel, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    );
                }
                unidadesPanel.getContentContainer().add(toolbarPanel, BorderLayout.SOUTH);

                //======== scrollPane ========
                {
                    scrollPane.setBorder(BorderFactory.createLineBorder(new Color(212, 208, 200)));
                    scrollPane.setFont(new Font("Dialog", Font.PLAIN, 10));

                    //---- tabela ----
                    tabela.setFont(new Font("Dialog", Font.PLAIN, 10));
                    // This four-column model exists only until the constructor's carregarGrid
                    // clears and refills the table through Util.limparGrid and Util.preencherGrid.
                    tabela.setModel(new DefaultTableModel(
                        new Object[][] {
                            {null, null, null, null},
                            {null, null, null, null},
                            {null, null, null, null},
                            {null, null, null, null},
                        },
                        new String[] {
                            "Title 1", "Title 2", "Title 3", "Title 4"
                        }
                    ));
                    // The table goes inside the scroll pane so its header and scroll bars work;
                    // the scroll pane, not the table, is what gets added to the panel.
                    scrollPane.setViewportView(tabela);
                }
                // The table's scroll pane takes the CENTER of the titled panel. exibirPanel
                // repeats this add when it restores the list view.
                unidadesPanel.getContentContainer().add(scrollPane, BorderLayout.CENTER);
            }
            centerPanel.add(unidadesPanel, BorderLayout.CENTER);
        }
        // centerPanel takes this panel's CENTER. incluirRegistro and alterarRegistro later add the
        // editing form to the same region.
        add(centerPanel, BorderLayout.CENTER);
    }

    /*********************************************************************************************
     * FUNCOES DE OPERACAO PADRAO
     *********************************************************************************************/
    private void onOrdenarChanged(ActionEvent e) {
        // Usuário alterou o valor do combobox
        if (!inicializando) {
            // During construction the combo fires while items are being added. The reload is
            // skipped then, because the constructor calls carregarGrid itself once the combos are
            // filled.
            recarregar();
        }
    }

    /**
     * Each hover handler casts the event source to JComponent, which holds because these listeners
     * are attached only to the toolbar JLabels. false removes the highlight and true, on entry,
     * adds it.
     */
    private void fecharExited(MouseEvent e) {
        Util.flipBorder((JComponent)e.getSource(), false);
    }

    private void fecharEntered(MouseEvent e) {
        Util.flipBorder((JComponent)e.getSource(), true);
    }

    /**
     * Same path as the F12 shortcut: detach the panel, then notify the caller.
     */
    private void fecharClicked(MouseEvent e) {
        // Fecha a janela
        fechar();
    }

    private void excluirExited(MouseEvent e) {
        Util.flipBorder((JComponent)e.getSource(), false);
    }

    private void excluirEntered(MouseEvent e) {
        Util.flipBorder((JComponent)e.getSource(), true);
    }

    /**
     * Delegates to excluirRegistro, which handles both the empty-selection warning and the
     * confirmation dialog.
     */
    private void excluirClicked(MouseEvent e) {
        // Remover o registro selecionado
        excluirRegistro();
    }

    private void alterarExited(MouseEvent e) {
        Util.flipBorder((JComponent)e.getSource(), false);
    }

    private void alterarEntered(MouseEvent e) {
        Util.flipBorder((JComponent)e.getSource(), true);
    }

    /**
     * Delegates to alterarRegistro, which warns when no row is selected.
     */
    private void alterarClicked(MouseEvent e) {
        // Alterar o registro
        alterarRegistro();
    }

    private void incluirPressed(MouseEvent e) {
    }

    private void incluirExited(MouseEvent e) {
        Util.flipBorder((JComponent)e.getSource(), false);
    }

    private void incluirEntered(MouseEvent e) {
        Util.flipBorder((JComponent)e.getSource(), true);
    }

    /**
     * Opens the empty editing form; no selection is needed for inclusion.
     */
    private void incluirClicked(MouseEvent e) {
        // Incluir o registro
        incluirRegistro();
    }

    /**
     * Re-runs the query with whatever filter column, search text and sort order are currently
     * selected.
     */
    private void buscarAction(ActionEvent e) {
        recarregar();
    }
    /*********************************************************************************************
     * FIM DA FUNCOES DE OPERACAO PADRAO
     *********************************************************************************************/

    public UnidadeExecutora(Callback h, String s, Acesso a, int e) {
        // The components must exist before shortcuts are bound and before the combos and grid are
        // filled below.
        initComponents();
        registrarAtalhos();

        // These must be set before any query is built, because condicaoOrgao reads idOrgao and
        // exercicio.
        this.acesso = a;
        this.callback = h;
        this.idOrgao = s;
        this.exercicio = e;

        // A missing Acesso is reported on standard output.
        if (a == null) {
            System.out.println("Sem conexao com o banco de dados.");
        }

        // Criar a consulta sql basica
        appendFiltro(sqlBase);

        // Carregar todos os dados da tabela
        resultado = this.acesso.getQuery(sqlBase);

        // Preencher os campos do filtro
        preencherFiltros();

        // Colocar o grid na tabela
        carregarGrid();

        // Terminada a inicialização
        inicializando = false;
    }

    /*********************************************************************************************
     * FUNCOES PARA A OPERACAO
     *********************************************************************************************/
    private void recarregar() {
        // Recarregar o valor dos resgistros
        carregarGrid();
    }

    /*********************************************************************************************
     * FUNCOES PARA ATALHOS
     *********************************************************************************************/
    private void registrarAtalhos() {
        // Atalho para inclusão
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        // The same key is bound in all three input maps. Swing checks the focused component's own
        // WHEN_FOCUSED bindings first, then WHEN_ANCESTOR_OF_FOCUSED_COMPONENT up the hierarchy,
        // then WHEN_IN_FOCUSED_WINDOW, so F3 reaches this panel whether it, a child or only its
        // window has focus.
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        // The string key links the input maps to the ActionMap; it must match the name used in the
        // three put calls above.
        getActionMap().put("F3", incluirAction);

        // Atalho para alteração
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");

        // F4 resolves to alterarAction, the same operation as clicking the alter icon.
        getActionMap().put("F4", alterarAction);

        // Atalho para Exclusão
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");

        // F5 resolves to excluirAction through the "F5" key string.
        getActionMap().put("F5", excluirAction);

        // Atalho para Impressão
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");

        // F6 resolves to imprimirAction, the key named by the print link's text.
        getActionMap().put("F6", imprimirAction);

        // Atalho para Fechar
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");

        // F12 resolves to fecharAction, the same close path as the close icon.
        getActionMap().put("F12", fecharAction);

        // Atalho para ENTER na consulta
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");

        // ENTER is bound at the panel level, so it applies only when no focused child consumes
        // ENTER through its own bindings first.
        getActionMap().put("ENTER", enterAction);
    }

    /**
     * Action for the F3 binding; opens the inclusion form through incluirRegistro.
     */
    private class IncluirAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            incluirRegistro();
        }
    }

    /**
     * Action for the F4 binding; opens the selected row for editing through alterarRegistro.
     */
    private class AlterarAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            alterarRegistro();
        }
    }

    private class ExcluirAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class ImprimirAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EnterAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Action for the F12 binding; runs fechar just like the close icon.
     */
    private class FecharAction extends AbstractAction {

        public void actionPerformed(ActionEvent evt) {
            fechar();
        }
    }

    /*********************************************************************************************
     * FUNCOES UTILITÁRIAS
     *********************************************************************************************/
    private void excluirRegistro() {
        // Vamos perguntar se o usuario realmente quer remover o item
        if (tabela.getSelectedRow() != -1) {
            // showOptionDialog returns the index of the chosen option. "Sim" is index 0, which
            // equals YES_OPTION. "Não" returns 1, and closing the dialog returns CLOSED_OPTION
            // (-1), so both leave the row in place.
            String[] options = {"Sim", "Não"};

            int ret = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                    options, options[0]);

            if (ret == JOptionPane.YES_OPTION) {
                String condicao = "";
                // The selected view row is also the index into `linhas`, since both were filled in
                // the same order by carregarGrid and no sorter reorders the table.
                String[] ref = (String[])linhas.get(tabela.getSelectedRow());

                // Builds one equality per key column joined with AND. With chavePrimaria
                // {"ID_UNIDADE", "ID_EXERCICIO"} and ref {a, b}, the result is "ID_UNIDADE = " +
                // quotarStr(a) + " AND ID_EXERCICIO = " + quotarStr(b).
                for (int i = 0; i < chavePrimaria.length; i++) {
                    // The first pass finds condicao still empty and writes no leading AND; later
                    // passes append to it.
                    if (condicao == "") {
                        condicao = chavePrimaria[i] + " = " + Util.quotarStr(ref[i]);
                    } else {
                        condicao = condicao + " AND " + chavePrimaria[i] + " = " + Util.quotarStr(ref[i]);
                    }
                }

                // Montar o comando de exclusao
                String sql = "DELETE FROM " + nomeTabela + " WHERE " + condicao;
                // Logs the generated DELETE so it can be checked on the console.
                System.out.println("SQL da exclusao: " + Util.quotarStr(sql));

                // A false result from executarSQL shows the error and returns with the grid
                // untouched. Success reloads the grid so the removed row disappears and `linhas`
                // stays aligned with the table.
                if (!acesso.executarSQL(sql)) {
                    JOptionPane.showMessageDialog(this, "Falha ao remover item. Verifique se há dependências.", "Erro", JOptionPane.ERROR_MESSAGE);
                    return;
                } else {
                    // Como houve exclusão precisamos atualizar os resultados
                    carregarGrid();
                }
            }
        } else {
            // Reached when getSelectedRow returns -1, meaning no row is selected.
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Appends the órgão/exercício restriction as a WHERE clause. appendFiltro("") yields " WHERE
     * TIPO_UNIDADE = 'E' AND …", with a leading space so montarConsultaBusca can append it
     * directly to sqlBase. The plain-sql branch is taken only when condicaoOrgao returns an empty
     * string.
     */
    private String appendFiltro(String sql) {
        String ret = "";

        // Preparar o filtro
        String filtro = condicaoOrgao();

        if (filtro.length() > 0) {
            ret = sql + " WHERE " + filtro;
        } else {
            ret = sql;
        }

        return ret;
    }

    // Restringe às unidades executoras do órgão e exercício atuais
    private String condicaoOrgao() {
        // Limits the list to type 'E' rows of the current órgão and exercício. idOrgao goes
        // through Util.quotarStr; exercicio is an int appended as a bare number, so exercicio 5
        // gives "U.ID_EXERCICIO = 5".
        return "TIPO_UNIDADE = 'E' AND U.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND U.ID_EXERCICIO = " + exercicio;
    }

    /**
     * The callback handed to the form reloads this grid when the form calls it, so a new record
     * appears without reopening the list.
     */
    private void incluirRegistro() {
        UnidadeExecutoraCad cad = new UnidadeExecutoraCad(this,
                new Callback() {
                    public void acao() {
                        // Recarregar o valor dos resgistros
                        carregarGrid();
                    }
                }
                , acesso, idOrgao, exercicio);

        // Ocultar a página de registros
        centerPanel.setVisible(false);

        // add without a constraint uses BorderLayout.CENTER, the region centerPanel occupied.
        // BorderLayout keeps one component per region, so exibirPanel re-adds centerPanel to make
        // it the CENTER again.
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    private void alterarRegistro() {
        // Verificar se algum item foi selecionado
        if (tabela.getSelectedRow() != -1) {
            // Carrega os dados do registro selecionado
            String[] dados = (String[])linhas.get(tabela.getSelectedRow());
            // Passes the selected row's `linhas` entry as `dados`, so the form receives the same
            // per-row array that deletion reads its key values from.
            UnidadeExecutoraCad cad = new UnidadeExecutoraCad(this,
                    new Callback() {

                        public void acao() {
                            // Recarregar o valor dos resgistros
                            carregarGrid();
                        }
                    }, acesso, dados, idOrgao, exercicio);

            // Ocultar a página de registros
            centerPanel.setVisible(false);
            // Placed in CENTER like the inclusion form, with the list hidden until exibirPanel
            // restores it.
            this.add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        } else {
            // Shown when getSelectedRow returns -1.
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Both loops index labels by the length of the field array, so rotulosFiltro and camposFiltro
     * (and rotulosOrdenar and camposOrdenar) must have equal lengths, here three each. Adding the
     * first sort item fires ordenarCombo's listener while `inicializando` is still true.
     */
    private void preencherFiltros() {
        // colocar todos os rotulos no combobox de filtro
        for (int i = 0; i < camposFiltro.length; i++) {
            filtroCombo.addItem(rotulosFiltro[i]);
        }

        // Preencher o combo box de ordenação
        for (int i = 0; i < camposOrdenar.length; i++) {
            ordenarCombo.addItem(rotulosOrdenar[i]);
        }
    }

    /**
     * Order matters here. The query runs first, `linhas` is replaced with an empty vector before
     * getMatriz fills it so no stale key rows survive, then the table is cleared, refilled,
     * resized and aligned.
     */
    private void carregarGrid() {
        // Carregar todos os dados da tabela na query
        resultado = acesso.getQuery(montarConsultaBusca());

        // Coloca todos os registros em uma matriz
        linhas = new Vector();
        // Asks for the three visible columns (cabecalhos.length), formats each value through
        // FormatadorColunas, passes zero extra columns and the key column names, and collects
        // per-row data into `linhas` alongside the returned display rows.
        Vector dados = acesso.getMatriz(resultado, cabecalhos.length, new FormatadorColunas(), camposExtras.length, chavePrimaria, linhas);


        // The old rows are cleared before the new ones are inserted.
        Util.limparGrid(tabela);

        // Preencher a tabela com os dados
        Util.preencherGrid(tabela, cabecalhos, camposExtras, dados);

        // Redimensionar a largura das colunas
        Util.ajustarTamanhoColunas(larguras, tabela);

        // Alinhar as colunas adequadamente
        Util.alinharColunas(tabela, cabecalhos.length, resultado);
    }


    /*********************************************************************************************
     * FUNCOES UTILITARIAS ESPECIFICAS
     *********************************************************************************************/
    private String montarConsultaBusca() {
        // The raw search text. An empty string means no search condition is added.
        String cmd = buscaField.getText();
        String ret = sqlBase;
        // Always begins with " WHERE ", because condicaoOrgao returns a non-empty condition.
        String condicao = appendFiltro("");

        // Montar o comando sql
        ret += condicao;

        try {
            // -1 means no filter column is selected. The combo is filled at startup, so in
            // practice its first item is selected.
            int pos = filtroCombo.getSelectedIndex();

            if (pos != -1) {
                String campo = camposFiltro[filtroCombo.getSelectedIndex()];
                int tipo = -1;

                // An entry of -99, or a position past the end of tiposColunas, takes the type from
                // the last result's metadata. Here all three entries are VARCHAR, so the fixed
                // type is used.
                if ((tiposColunas.length > pos) && (tiposColunas[pos] != -99)) {
                    // -99 siginfica que devemos pegar o tipo dinamicamente
                    tipo = tiposColunas[pos];
                } else {
                    tipo = resultado.getMetaData().getColumnType(resultado.findColumn(campo));
                }

                // Há texto de busca?
                if (!cmd.equals("")) {
                    // With the órgão condition present, `condicao` is never empty and the search
                    // term is joined with " AND ".
                    String op = (condicao.length() == 0) ? " WHERE " : " AND ";
                    String suf = "";
                    String com = " = ";

                    // Montar a expressao
                    if (tipo == Types.VARCHAR || tipo == Types.CHAR) {
                        suf = "%";
                        com = " LIKE ";
                    }

                    ret += op + campo + com + Util.formatarValor(tipo, cmd + suf);
                }
            }

            if (ordenarCombo.getSelectedIndex() != -1 ){
               // Sorting by "Orgão" (index 2) appends " ORDER BY O.NOME", after any WHERE terms,
               // as SQL requires.
               ret += " ORDER BY " + camposOrdenar[ordenarCombo.getSelectedIndex()];                            
            }
            
            // Exibir o comando para os operadores
            System.out.println("SQL da busca: '" + ret + "'");

            return ret;
        } catch (Exception e) {
            // Any exception while building the query, such as an SQLException from the metadata
            // lookup, is shown in a dialog and an empty string is returned to carregarGrid.
            JOptionPane.showMessageDialog(this, "Erro ao gerar busca. Mensagem: '" + e + "'.", "Erro", JOptionPane.ERROR_MESSAGE);

            return "";
        }
    }

    /*********************************************************************************************
     * FORMATAÇÃO DAS COLUNAS
     *********************************************************************************************/
    private class FormatadorColunas implements CallbackMatriz {

        /**
         * Called with the column index and raw value. Null or empty values become a single space
         * first, so the charAt(0) calls below always have a character. col 0 is masked with
         * "##.##.##" and col 3 with "###.###.###-##", while cols 4 and 5 map one-character codes
         * to words. Other columns pass through unchanged.
         */
        public Object Callback(ResultSet resultado, int col, Object dado) {

            // Preparar o dado para ser inserido
            if ((dado == null) || (dado.toString().length() == 0)) {
                // The blank replacement also reaches the code mappings below, where " " matches no
                // case and becomes "OUTRO".
                dado = new String(" ");
            }

            // Verificar se vamos formatar o campo
            Object ret = dado;

            switch (col) {
                case 0: // Código
                    ret = Util.mascarar("##.##.##", ret.toString());
                    break;
                case 5: // Tipo da unidade
                    // Only the first character decides. 'E' gives "EXECUTORA", 'U' gives
                    // "ADMINISTRATIVA", and anything else, including the substituted blank, gives
                    // "OUTRO".
                    switch (dado.toString().charAt(0)) {
                        case 'E':
                            ret = "EXECUTORA";
                            break;
                        case 'U':
                            ret = "ADMINISTRATIVA";
                            break;
                        default:
                            ret = "OUTRO";
                    }
                    break;   
                case 4: // Tipo do ato
                    // Codes '1' to '4' map to LEI, DECRETO, PORTARIA and OUTROS; any other first
                    // character yields "OUTRO".
                    switch (dado.toString().charAt(0)) {
                        case '1':
                            ret = "LEI";
                            break;
                        case '2':
                            ret = "DECRETO";
                            break;
                        case '3':
                            ret = "PORTARIA";
                            break;
                        case '4':
                            ret = "OUTROS";
                            break;
                        default:
                            ret = "OUTRO";
                    }
                    break;   
                case 3: // CPF
                    ret = Util.mascarar("###.###.###-##", ret.toString());
                    break;
            }

            // Retornar o dado formatado
            return ret;
        }
    }

    // Método para fechar a janela
    private void fechar() {
        // Detaches the panel before running the callback, so the callback sees a parent without
        // this panel.
        this.getParent().remove(this);

        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Undoes what incluirRegistro and alterarRegistro did. It re-adds the table's scroll pane and
     * the titled panel, makes centerPanel this panel's CENTER again in place of the editing form,
     * and shows it.
     */
    public void exibirPanel() {
        unidadesPanel.getContentContainer().add(scrollPane, BorderLayout.CENTER);
        centerPanel.add(unidadesPanel, BorderLayout.CENTER);
        add(centerPanel, BorderLayout.CENTER);

        centerPanel.setVisible(true);
    }


}
