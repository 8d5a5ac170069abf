/*
 * Shows the projects of one exercise and organ in a searchable, sortable grid, and lets the user
 * add, edit, delete and import them from a chosen PPA. The constructor builds the Swing tree,
 * binds the function keys, fills the filter, sort and PPA combos, and loads the grid. Every later
 * reload goes through loadGrid. loadGrid builds SQL from selectSql, baseFilter, the search text
 * and the sort column, then refills both the table and the linhas key list. Edit and delete read
 * linhas at the selected table row. Add and edit hide contentPanel and place a ProjetoCad in this
 * panel, and its callback reloads the grid.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CallbackMatriz;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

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
import java.util.Stack;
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
 * Panel that is placed inside a parent container and removes itself from it on close. It holds the
 * grid state in linhas and resultado, which must stay in step with the table after each loadGrid.
 */
public class Projeto extends JPanel {

    private EddyLinkLabel printLink;
    private EddyLinkLabel importLink;
    private JButton searchButton;
    private JLabel filterLabel;
    private JLabel searchLabel;
    private JLabel sortLabel;
    private JLabel searchTitle;
    private JLabel ppaTitle;
    private JLabel ppaLabel;
    private JPanel innerPanel;
    private JPanel searchPanel;
    private JPanel ppaPanel;
    private JScrollPane tableScroll;
    private JXTitledPanel optionsPanel;
    private JLabel editLabel;
    private JLabel deleteLabel;
    private JLabel addLabel;
    private JLabel closeLabel;
    private JPanel toolbarPanel;
    private JXTitledPanel listPanel;
    private JPanel sidePanel;
    private JPanel contentPanel;
    /**
     * Grid of projects; its row indexes are used directly as indexes into linhas when editing or
     * deleting.
     */
    private JTable table;
    /**
     * Free text compared against the column chosen in filterCombo; when empty, buildSearchQuery
     * adds no search condition.
     */
    private JTextField searchField;
    /**
     * Its selected index picks entries from both camposBusca and tiposCampo, so those arrays must
     * share its item order.
     */
    private JComboBox filterCombo;
    /**
     * Its selected index picks the ORDER BY column from camposOrdenacao; its action listener
     * reloads the grid once loading is false.
     */
    private JComboBox sortCombo;
    /**
     * Holds CampoValor items whose id is the ID_PPA used by both import methods; it stays empty
     * when the PPA table has no rows.
     */
    private JComboBox ppaCombo;

    /**
     * Stays true until the constructor ends. Adding the first item to sortCombo selects it and can
     * fire its action listener, and this flag keeps that event from reloading the grid before
     * loadGrid runs.
     */
    private boolean loading = true;

    // <editor-fold defaultstate="collapsed" desc="Configurações">
    
    public static String mascara = "0.000";
    
    // ===== Configuração ===== //
    private String orgaoCodigo;
    /**
     * Passed unchanged to every ProjetoCad opened from this panel; nothing else here reads it.
     */
    private int tipo;

    // Identificação da tabela
    private String tableName = "CONTABIL_PROJETO";

    // Informações das colunas e grid
    private String colunasTitulo[] = new String[]{"Cód. Projeto", "Nome"};
    /**
     * Returns four columns, but only the first two (colunasTitulo.length) become grid columns;
     * ID_EXERCICIO and ID_ORGAO are still read by getMatriz for the key list.
     */
    private String selectSql = "SELECT P.ID_PROJETO, P.NOME, P.ID_EXERCICIO, P.ID_ORGAO"
            + " FROM CONTABIL_PROJETO P";
    /**
     * Empty, so getMatriz and preencherGrid are told there are zero extra columns beyond the two
     * titled ones.
     */
    private String camposExtras[] = new String[]{};
    /**
     * One width per entry of colunasTitulo, in the same order: code column 80, name column 350.
     */
    private int larguras[] = new int[]{80, 350};

    // Informações para a pesquisa
    private String labelsFiltro[] = colunasTitulo;
    /**
     * Both entries are VARCHAR, so a search on either column uses LIKE with a trailing wildcard.
     * An entry of -99, or an index past the end, makes buildSearchQuery read the type from the
     * last result set instead.
     */
    private int tiposCampo[] = new int[]{Types.VARCHAR, Types.VARCHAR};
    /**
     * Columns qualified with the P alias from selectSql; the filter and sort combos index this
     * array by position.
     */
    private String camposBusca[] = {"P.ID_PROJETO", "P.NOME"};
    /**
     * Shares the filter labels, and camposOrdenacao shares camposBusca, so sorting offers the same
     * two columns as filtering.
     */
    private String labelsOrdenacao[] = labelsFiltro;
    private String camposOrdenacao[] = camposBusca;

    // Identificação da matriz
    private String colunasChave[] = new String[]{"ID_PROJETO", "ID_EXERCICIO", "ID_ORGAO"};

    // Variáveis de uso
    private Acesso acesso;
    /**
     * Last query result. buildSearchQuery may read its metadata to learn a column type, and
     * alinharColunas reads it after each load.
     */
    private ResultSet resultado;
    private Callback callback;
    /**
     * Key values of each grid row, filled by getMatriz in grid order; each entry is cast to
     * String[] and read in colunasChave order.
     */
    private Vector linhas;
    /**
     * Current exercise; placed unquoted into the base filter and the INSERT statements, so it is
     * compared as a number.
     */
    private int exercicio;
    
    // Executões das ações
    private AddAction addAction = new AddAction();
    /**
     * One shared instance per function key; bindKeys registers these in the action map.
     */
    private EditAction editAction = new EditAction();
    private DeleteAction deleteAction = new DeleteAction();
    private PrintAction printAction = new PrintAction();
    private CloseAction closeAction = new CloseAction();
    private EnterAction enterAction = new EnterAction();

    //</editor-fold>

    private void initComponents() {

        // <editor-fold defaultstate="collapsed" desc="Criação Elementos">
        sidePanel = new JPanel();
        innerPanel = new JPanel();
        optionsPanel = new JXTitledPanel();
        filterLabel = new JLabel();
        filterCombo = new JComboBox();
        searchLabel = new JLabel();
        searchField = new JTextField();
        searchButton = new JButton();
        printLink = new EddyLinkLabel();
        sortLabel = new JLabel();
        sortCombo = new JComboBox();
        searchPanel = new JPanel();
        searchTitle = new JLabel();
        ppaPanel = new JPanel();
        ppaTitle = new JLabel();
        importLink = new EddyLinkLabel();
        ppaLabel = new JLabel();
        ppaCombo = new JComboBox();
        contentPanel = new JPanel();
        listPanel = new JXTitledPanel();
        toolbarPanel = new JPanel();
        addLabel = new JLabel();
        editLabel = new JLabel();
        deleteLabel = new JLabel();
        closeLabel = new JLabel();
        tableScroll = new JScrollPane();
        table = new JTable();

        // </editor-fold>
        
        // Criação do painel pricipal
        setLayout(new BorderLayout());
        
        // ===== Painel Lateral ===== //
        sidePanel.setLayout(new BorderLayout());
        // Keeps the side column near 156 pixels wide while letting it stretch vertically.
        sidePanel.setMaximumSize(new Dimension(156, 32767));
        sidePanel.setMinimumSize(new java.awt.Dimension(156, 10));
        sidePanel.setPreferredSize(new java.awt.Dimension(161, 150));

        // ===== Painel interno ===== //
        innerPanel.setLayout(new BorderLayout());
        // White 3-pixel border spaces the options panel from the window edge and from the grid
        // panel.
        innerPanel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255), 3));
        innerPanel.setOpaque(false);

        // ===== Painel de opções ===== //
        optionsPanel.setBorder(BorderFactory.createLineBorder(
                new java.awt.Color(204, 204, 204)));
        optionsPanel.setTitle("Opções");
        optionsPanel.setTitleDarkBackground(new java.awt.Color(0, 102, 0));
        optionsPanel.setTitleLightBackground(new java.awt.Color(51, 255, 51));

        // ===== Label "Filtrar por" ===== //
        filterLabel.setFont(new Font("Dialog", 0, 11));
        filterLabel.setText("Filtrar por:");

        // ===== Combobox Filtro ===== //
        filterCombo.setFont(new Font("Dialog", 0, 11));

        // ===== Label "Buscar" ===== //
        searchLabel.setFont(new Font("Dialog", 0, 11));
        searchLabel.setText("Busca:");

        // ===== Campo de busca ===== //
        searchField.setFont(new Font("Dialog", 0, 11));
        searchField.setPreferredSize(new Dimension(69, 21));

        // ===== Botão "Buscar" ===== //
        searchButton.setFont(new Font("Dialog", 0, 11));
        searchButton.setMnemonic('B');
        searchButton.setText("Buscar");
        // Clicking Buscar reloads the grid, which rereads the search field and both combos.
        searchButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onSearchClick(e);
            }
        });

        // ===== Botão de impressão ===== //
        printLink.setText("F6 - Imprimir");
        printLink.setFont(new Font("Dialog", 0, 11));

        // ===== Label "Ordernar por" ===== //
        sortLabel.setFont(new Font("Dialog", 0, 11));
        sortLabel.setText("Ordenar por:");

        // ===== Combobox Ordernar ===== //
        sortCombo.setFont(new Font("Dialog", 0, 11));
        // Fires on every selection change of the sort combo, including those caused by addItem in
        // fillComboboxes.
        sortCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onSortChanged(evt);
            }
        });

        // ===== Painel "Pesquisar" ===== //
        searchPanel.setBackground(new Color(230, 225, 216));

        // ===== Label "Pesquisar" ===== //
        searchTitle.setFont(new Font("Arial", 1, 11));
        searchTitle.setText(" Pesquisar");

        // ===== Painel Pesquisar ===== //
        GroupLayout searchLayout = new GroupLayout(searchPanel);
        searchPanel.setLayout(searchLayout);
        // Title on the left, with a flexible gap that absorbs any extra width.
        searchLayout.setHorizontalGroup(
                searchLayout.createParallelGroup(GroupLayout.LEADING)
                .add(searchLayout.createSequentialGroup()
                .add(searchTitle)
                .addContainerGap(95, Short.MAX_VALUE)));
        searchLayout.setVerticalGroup(
                searchLayout.createParallelGroup(GroupLayout.LEADING)
                .add(searchTitle, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

        // ===== Painel "PPA" ===== //
        ppaPanel.setBackground(new Color(230, 225, 216));

        // ===== Label "PPA" ===== //
        ppaTitle.setFont(new Font("Arial", 1, 11));
        ppaTitle.setText(" PPA");

        // ====== Painel PPA ===== //
        GroupLayout ppaLayout = new GroupLayout(ppaPanel);
        ppaPanel.setLayout(ppaLayout);
        ppaLayout.setHorizontalGroup(
                ppaLayout.createParallelGroup(GroupLayout.LEADING)
                .add(ppaLayout.createSequentialGroup()
                .add(ppaTitle)
                .addContainerGap(127, Short.MAX_VALUE)));
        ppaLayout.setVerticalGroup(
                ppaLayout.createParallelGroup(GroupLayout.LEADING)
                .add(ppaTitle, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

        // ===== Link de importação ===== //
        importLink.setText("Importar projetos");
        importLink.setFont(new Font("Dialog", 0, 11));
        // A mouse click starts the PPA import flow, which asks for confirmation first.
        importLink.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                onImportClick(evt);
            }
        });

        // ===== Label "PPA" ===== //
        ppaLabel.setFont(new Font("Dialog", 0, 11));
        ppaLabel.setText("PPA:");

        // ===== Combobox PPA ===== //
        ppaCombo.setFont(new Font("Dialog", 0, 11));

        // ===== Conteúdo opções ===== //
        GroupLayout optionsLayout = new GroupLayout(optionsPanel.getContentContainer());
        // The content container, not the titled panel itself, receives the layout, so the title
        // bar stays managed by JXTitledPanel.
        optionsPanel.getContentContainer().setLayout(optionsLayout);
        // Each control gets its own sequential row with container gaps on both sides, so all of
        // them stretch together with the side panel width.
        optionsLayout.setHorizontalGroup(
                optionsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(optionsLayout.createSequentialGroup()
                .addContainerGap()
                .add(optionsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(sortLabel, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                .add(printLink, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                .add(sortCombo, 0, 131, Short.MAX_VALUE))
                .add(10, 10, 10))
                .add(searchPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(optionsLayout.createSequentialGroup()
                .addContainerGap()
                .add(filterLabel)
                .addContainerGap(84, Short.MAX_VALUE))
                .add(optionsLayout.createSequentialGroup()
                .addContainerGap()
                .add(filterCombo, 0, 129, Short.MAX_VALUE)
                .addContainerGap())
                .add(optionsLayout.createSequentialGroup()
                .addContainerGap()
                .add(searchLabel, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addContainerGap())
                .add(optionsLayout.createSequentialGroup()
                .addContainerGap()
                .add(searchField, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addContainerGap())
                .add(GroupLayout.TRAILING, optionsLayout.createSequentialGroup()
                .addContainerGap(71, Short.MAX_VALUE)
                .add(searchButton)
                .addContainerGap())
                .add(ppaPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(optionsLayout.createSequentialGroup()
                .addContainerGap()
                .add(ppaLabel)
                .addContainerGap(118, Short.MAX_VALUE))
                .add(optionsLayout.createSequentialGroup()
                .addContainerGap()
                .add(ppaCombo, 0, 129, Short.MAX_VALUE)
                .addContainerGap())
                .add(optionsLayout.createSequentialGroup()
                .addContainerGap()
                .add(importLink, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addContainerGap()));
        // Fixes the vertical order: print link, sort, the Pesquisar band with filter and search,
        // then the PPA band with its combo and import link. The last gap absorbs any extra height.
        optionsLayout.setVerticalGroup(
                optionsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(optionsLayout.createSequentialGroup()
                .addContainerGap()
                .add(printLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(sortLabel)
                .add(2, 2, 2)
                .add(sortCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(17, 17, 17)
                .add(searchPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(filterLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(filterCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(searchLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(searchButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ppaPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ppaLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ppaCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(importLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(141, Short.MAX_VALUE)));

        // ===== Adiciona o painel de opções ⇒ Painel interno ===== //
        innerPanel.add(optionsPanel, BorderLayout.CENTER);

        // ===== Adiciona o painel interno ⇒ Painel lateral ===== //
        sidePanel.add(innerPanel, BorderLayout.CENTER);

        // ===== Adiciona o painel lateral ao formulário ===== //
        add(sidePanel, BorderLayout.WEST);

        // ===== Painel de conteúdo ===== //
        contentPanel.setLayout(new BorderLayout());
        // White background and border make the grid panel blend with the toolbar below it.
        contentPanel.setBackground(new Color(255, 255, 255));
        contentPanel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255), 3));

        // ===== Painel de lista ===== //
        listPanel.getContentContainer().setLayout(new BorderLayout());
        listPanel.setBorder(BorderFactory.createLineBorder(
                new java.awt.Color(153, 153, 153)));
        listPanel.setFont(new Font("Dialog", 0, 11));
        // The title covers projects, activities and special operations, which all live in the same
        // table.
        listPanel.setTitle("Projetos/Atividades/Oper.Especiais");
        listPanel.setTitleDarkBackground(new java.awt.Color(51, 153, 0));
        listPanel.setTitleFont(new Font("Dialog", 1, 11));
        listPanel.setTitleLightBackground(new java.awt.Color(51, 153, 0));

        // ===== Botões de ação ===== //
        toolbarPanel.setBackground(new Color(255, 255, 255));
        // 35 pixels tall, which matches the fixed height given to each icon label in the vertical
        // group.
        toolbarPanel.setPreferredSize(new java.awt.Dimension(100, 35));

        // ===== Botão de adição ===== //
        addLabel.setBackground(new Color(255, 255, 255));
        addLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The icon is loaded from the classpath under /img; if the resource is missing,
        // getResource returns null and building the ImageIcon fails.
        addLabel.setIcon(new ImageIcon(getClass().getResource("/img/incluir_24.png")));
        addLabel.setToolTipText("Incluir - F3");
        // The label acts as a button: click runs the action, and enter/exit toggle the border
        // through Util.flipBorder.
        addLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                onAddClick(evt);
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
                onAddEntered(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                onAddExited(evt);
            }

            @Override
            public void mousePressed(MouseEvent evt) {
                onAddPressed(evt);
            }
        });

        // ===== Botão editar ===== //
        editLabel.setBackground(new Color(255, 255, 255));
        editLabel.setHorizontalAlignment(SwingConstants.CENTER);
        editLabel.setIcon(new ImageIcon(getClass().getResource("/img/alterar_24.png")));
        editLabel.setToolTipText("Alterar - F4");
        editLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                onEditClick(evt);
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
                onEditEntered(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                onEditExited(evt);
            }
        });

        // ===== Botão excluir ===== //
        deleteLabel.setBackground(new Color(255, 255, 255));
        deleteLabel.setHorizontalAlignment(SwingConstants.CENTER);
        deleteLabel.setIcon(new ImageIcon(getClass().getResource("/img/excluir_24.png")));
        deleteLabel.setToolTipText("Excluir - F5");
        deleteLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                onDeleteClick(evt);
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
                onDeleteEntered(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                onDeleteExited(evt);
            }
        });

        // ===== Botão fechar ===== //
        closeLabel.setBackground(new Color(255, 255, 255));
        closeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        closeLabel.setIcon(new ImageIcon(getClass().getResource("/img/fechar_24.png")));
        closeLabel.setToolTipText("Fechar - F12");
        closeLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                onCloseClick(evt);
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
                onCloseEntered(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                onCloseExited(evt);
            }
        });

        // ===== Conteúdo ===== //
        GroupLayout toolbarLayout = new GroupLayout(toolbarPanel);
        toolbarPanel.setLayout(toolbarLayout);
        // Four 40-pixel icon cells in a row, left aligned, followed by a flexible gap.
        toolbarLayout.setHorizontalGroup(
                toolbarLayout.createParallelGroup(GroupLayout.LEADING)
                .add(toolbarLayout.createSequentialGroup()
                .addContainerGap()
                .add(addLabel, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(editLabel, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(deleteLabel, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(closeLabel, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(441, Short.MAX_VALUE)));
        // The icons share a baseline row, and the remaining height is left as gap.
        toolbarLayout.setVerticalGroup(
                toolbarLayout.createParallelGroup(GroupLayout.LEADING)
                .add(toolbarLayout.createSequentialGroup()
                .add(toolbarLayout.createParallelGroup(GroupLayout.BASELINE, false)
                .add(closeLabel, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .add(deleteLabel, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .add(editLabel, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .add(addLabel, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // ===== Adiciona o painel de botões ao painel de lista ===== //
        listPanel.getContentContainer().add(toolbarPanel, BorderLayout.SOUTH);

        // ===== Painel de tabela ===== //
        tableScroll.setBorder(BorderFactory.createLineBorder(
                new java.awt.Color(212, 208, 200)));

        // ===== Tabela ===== //
        table.setFont(new Font("Dialog", 0, 10));
        // Placeholder 4x4 model. The constructor calls loadGrid right after building, which clears
        // the table and refills it through Util with the real titles and rows.
        table.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));

        // ===== Adiciona a tabela ao painel de tabela ===== //
        tableScroll.setViewportView(table);

        // ===== Adiciona o painel da tabela ao painel de lista ===== //
        listPanel.getContentContainer().add(tableScroll, BorderLayout.CENTER);

        // ===== Adiciona o painel de lista ao painel de conteúdo ===== //
        contentPanel.add(listPanel, BorderLayout.CENTER);

        // ===== Adiciona o painel de conteúdo ao formulário ===== //
        add(contentPanel, BorderLayout.CENTER);
    }

    /**
     * Delegates to the public importarProjetoPpa, so the same flow can also be started from
     * outside this panel.
     */
    private void onImportClick(MouseEvent evt) {

        // Importa os projetos do PPA selecionado
        importarProjetoPpa();

    }

    /**
     * Ignores the events fired while the constructor fills the combo; afterwards every change runs
     * a new query.
     */
    private void onSortChanged(ActionEvent evt) {
        
        if (!loading)
            reloadGrid();
        
    }

    /**
     * The enter/exit handlers of the toolbar labels come in pairs. Entering calls flipBorder with
     * true and exiting calls it with false, so the highlight follows the mouse.
     */
    private void onCloseExited(MouseEvent evt) {
        
        // Restaura a borda ⇒ Botão de fechar
        Util.flipBorder((JComponent) evt.getSource(), false);
        
    }

    private void onCloseEntered(MouseEvent evt) {
        
        // Altera a borda ⇒ Botão de fechar
        Util.flipBorder((JComponent) evt.getSource(), true);
        
    }

    /**
     * Same path as the F12 key binding through CloseAction.
     */
    private void onCloseClick(MouseEvent evt) {
        
        // Fecha o formulário de consulta
        closeForm();
        
    }

    private void onDeleteExited(MouseEvent evt) {
        
        // Restaura a borda ⇒ Botão de excluir
        Util.flipBorder((JComponent) evt.getSource(), false);
        
    }

    private void onDeleteEntered(MouseEvent evt) {
        
        // Altera a borda ⇒ Botão de excluir
        Util.flipBorder((JComponent) evt.getSource(), true);
        
    }

    /**
     * Same path as the F5 key binding through DeleteAction.
     */
    private void onDeleteClick(MouseEvent evt) {
        
        // Executa método de exclusão
        deleteSelected();
        
    }

    private void onEditExited(MouseEvent evt) {
        
        // Restaura a borda ⇒ Botão de editar
        Util.flipBorder((JComponent) evt.getSource(), false);
        
    }

    private void onEditEntered(MouseEvent evt) {
        
        // Altera a borda ⇒ Botão de editar
        Util.flipBorder((JComponent) evt.getSource(), true);
        
    }

    /**
     * Same path as the F4 key binding through EditAction.
     */
    private void onEditClick(MouseEvent evt) {
        
        // Executa método de edição de consulta
        openEditForm();
        
    }

    private void onAddPressed(MouseEvent evt) {
    }
    
    private void onAddExited(MouseEvent evt) {
        
        // Restaura a borda ⇒ Botão de adicionar
        Util.flipBorder((JComponent) evt.getSource(), false);
        
    }
    
    private void onAddEntered(MouseEvent evt) {
        
        // Altera a borda ⇒ Botão de adicionar
        Util.flipBorder((JComponent) evt.getSource(), true);
        
    }
    
    /**
     * Same path as the F3 key binding through AddAction.
     */
    private void onAddClick(MouseEvent evt) {
        
        // Executa método de adição de consulta
        openAddForm();
        
    }
    
    /**
     * Runs the same query path as a sort change, but without the loading check, because the button
     * is only clickable after construction.
     */
    private void onSearchClick(ActionEvent evt) {
        
        // Recarrega a tabela
        reloadGrid();
        
    }
    
    /**
     * acesso must be non-null. After the missing-connection message, the method goes on to call
     * getQuery on it. exercicio and orgao drive the base filter of every query, and callback is
     * run when the panel closes.
     */
    public Projeto(Callback callback, Acesso acesso, int exercicio, String orgao, int tipo) {
        
        // Inicializa componentes
        initComponents();
        
        // Associação de teclas
        bindKeys();
        
        // Atribui argumentos a variáveis globais
        this.acesso = acesso;
        // These fields must be set before appendWhere, fillComboboxes and loadGrid, because
        // baseFilter reads exercicio and orgaoCodigo, and every query goes through acesso.
        this.callback = callback;
        this.exercicio = exercicio;
        this.orgaoCodigo = orgao;
        this.tipo = tipo;

        // Verifica se há conexão
        if (this.acesso == null)
            System.out.println("Sem conexao com o banco de dados.");

        // Monta o filtro da instrução (o resultado não é usado)
        appendWhere(selectSql);

        // Executa instrução na base de dados e atribui resultado a variável
        resultado = acesso.getQuery(selectSql);

        // Preenche combobox de filtro e ordenação
        fillComboboxes();

        // Preenche tabela com dados do banco
        loadGrid();

        // Fim do carregamento inicial
        loading = false;
        
    }
    
    /**
     * The single place where later refreshes enter the grid loading path.
     */
    private void reloadGrid() {
        
        // Carrega a grid
        loadGrid();
        
    }
    
    /**
     * WHEN_IN_FOCUSED_WINDOW makes each key work whenever the window holding this panel is
     * focused, not only when the panel itself has focus. Each key name is used both as the
     * input-map value and as the action-map key.
     */
    private void bindKeys() {
        
        // Associa a tecla ao nome da ação
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        
        // Faz a associação do mapa com a ação
        this.getActionMap().put("F3", addAction);
        
        // Associa a tecla ao nome da ação
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        
        // Faz a associação do mapa com a ação
        this.getActionMap().put("F4", editAction);
        
        // Associa a tecla ao nome da ação
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        
        // Faz a associação do mapa com a ação
        this.getActionMap().put("F5", deleteAction);
        
        // Associa a tecla ao nome da ação
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        
        // Faz a associação do mapa com a ação
        this.getActionMap().put("F6", printAction);
        
        // Associa a tecla ao nome da ação
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        
        // Faz a associação do mapa com a ação
        this.getActionMap().put("F12", closeAction);

        // Associa a tecla ao nome da ação
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");

        // Faz a associação do mapa com a ação
        this.getActionMap().put("ENTER", enterAction);
        
    }
    
    /**
     * Asks for confirmation, then builds a DELETE keyed on all three columns of colunasChave,
     * taking their values from the linhas entry at the selected row. On success it reloads the
     * grid. On failure it shows an error and the grid stays unchanged.
     */
    private void deleteSelected() {
        
        // Exclui o item selecionado
        if (table.getSelectedRow() != -1) {
            
            String opcoes[] = {"Sim", "Não"};
            String mensagem = "Deseja remover o item selecionado?";
            
            
            // Option index 0 is "Sim"; closing the dialog or choosing "Não" leaves the data
            // untouched.
            if (JOptionPane.showOptionDialog(this, mensagem, "Confirmação", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {
                
                String where = "";
                // Valid because linhas is rebuilt by the same getMatriz call that produces the
                // grid rows, so view row n matches linhas entry n.
                String valores[] = (String[]) linhas.get(table.getSelectedRow());
                
                
                // Pairs each key column with the value at the same index. For keys ID_PROJETO,
                // ID_EXERCICIO and ID_ORGAO with values 10, 5 and 02, the result is ID_PROJETO =
                // q(10) AND ID_EXERCICIO = q(5) AND ID_ORGAO = q(02), where q is Util.quotarStr.
                for (int i = 0; i < colunasChave.length; i++) {
                    
                    // The first pair is written without a leading AND, and each later pair is
                    // joined with " AND ".
                    if (where == "") {
                        where = colunasChave[i] + " = " + Util.quotarStr(valores[i]);
                    } else {
                        where = where + " AND " + colunasChave[i] + " = " + Util.quotarStr(valores[i]);
                    }

                }

                String sql = "DELETE FROM " + tableName + " WHERE " + where;

                System.out.println("SQL da exclusao: " + Util.quotarStr(sql));

                // A false result from executarSQL is shown as a possible dependency problem, such
                // as rows elsewhere still referring to this project.
                if (!acesso.executarSQL(sql)) {
                    JOptionPane.showMessageDialog(this, "Falha ao remover item. Verifique se há dependências.", "Erro", JOptionPane.ERROR_MESSAGE);
                } else {
                    loadGrid();

                }

            }

        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
        
    }
    
    /**
     * baseFilter always returns a non-empty string, so the result always gains a WHERE clause. For
     * example, appendWhere("") with exercicio 5 returns " WHERE P.ID_EXERCICIO = 5 AND P.ID_ORGAO
     * = " followed by the quoted organ code.
     */
    private String appendWhere(String sql) {

        // Obtém o filtro padrão
        String where = baseFilter();

        // Verifica se o tamanho é maior que zero
        if (where.length() > 0) {
            sql += " WHERE " + where;

        }

        return sql;

    }
    
    /**
     * The new ProjetoCad is added without a constraint, so BorderLayout places it in CENTER. It
     * takes the slot contentPanel held, and contentPanel stays a hidden child. exibirPanel later
     * puts contentPanel back in CENTER and shows it again.
     */
    private void openAddForm() {
        
        // Adiciona um callback ao novo formulário
        ProjetoCad projeto = new ProjetoCad(this, new Callback() {

            @Override
            public void acao() {

                // Runs when the form reports back, so rows saved there appear in the grid.
                loadGrid();

            }

        }, acesso, exercicio, orgaoCodigo, tipo);

        // Oculta o painel de conteúdo
        contentPanel.setVisible(false);

        // Adiciona o projeto
        this.add(projeto);

        // Exibe o formulário
        projeto.setVisible(true);

        // Ganha o foco
        projeto.requestFocus();
        
    }
    
    /**
     * Same flow as openAddForm, but it also passes the selected row's key values from linhas, so
     * the form opens that existing record. With no selection it only warns.
     */
    private void openEditForm() {
        
        // Edita o item selecionado
        if (table.getSelectedRow() != -1) {

            // Cria um vetor contendo o item selecionado
            String valores[] = (String[]) linhas.get(table.getSelectedRow());

            // Adiciona ao formulário um callback
            ProjetoCad projeto = new ProjetoCad(this, new Callback() {

                @Override
                public void acao() {

                    // Refreshes the grid after the edit form finishes, picking up a changed name
                    // or code.
                    loadGrid();

                }

            }, acesso, valores, exercicio, orgaoCodigo, tipo);

            // Oculta o painel de conteúdo
            contentPanel.setVisible(false);

            // Adiciona o projeto
            this.add(projeto);

            // Exibe o formulário
            projeto.setVisible(true);

            // Ganha o foco
            projeto.requestFocus();

        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
        
    }
    
    /**
     * The loops count by camposBusca and camposOrdenacao but read the label arrays, so each label
     * array must be at least as long as its field array. Both are two entries here. The PPA combo
     * is filled last.
     */
    private void fillComboboxes() {

        // Preenche o Combobox de Filtro
        for (int i = 0; i < camposBusca.length; i++) {
            filterCombo.addItem(labelsFiltro[i]);
        }

        // Preenche o Combobox de Ordenação
        for (int i = 0; i < camposOrdenacao.length; i++) {
            sortCombo.addItem(labelsOrdenacao[i]);
        }

        loadPpas();
        
    }
    
    /**
     * Builds the query before replacing resultado, so a type lookup inside buildSearchQuery reads
     * the previous result set. The first load reads the one opened in the constructor. linhas is
     * replaced with a fresh Vector before getMatriz fills it.
     */
    private void loadGrid() {

        // Executa a busca na base de dados.
        resultado = acesso.getQuery(buildSearchQuery());

        linhas = new Vector();

        // MascaraCallback p/ mascarar a primeira coluna (com separadores, usado por Projeto).
        Vector matriz = acesso.getMatriz(resultado, colunasTitulo.length, new MascaraCallback(), camposExtras.length, colunasChave, linhas);

        // Limpa o grid
        Util.limparGrid(table);

        // Preenche o grid
        Util.preencherGrid(table, colunasTitulo, camposExtras, matriz);

        // Ajusta tamanho e alinhamento para as colunas.
        Util.ajustarTamanhoColunas(larguras, table);
        // Runs after the widths are set and uses the new result set, so alignment follows the
        // types of the query just executed.
        Util.alinharColunas(table, colunasTitulo.length, resultado);

    }
    
    // Filtro padrão para a tabela: exercício e órgão atuais.
    private String baseFilter() {
         
        // Always yields both conditions. With exercicio 5 and organ 02 it gives "P.ID_EXERCICIO =
        // 5 AND P.ID_ORGAO = " plus the quoted 02; the exercise is compared as an unquoted number.
        return "P." + "ID_EXERCICIO" + (" = " + exercicio + " AND P." + "ID_ORGAO" + (" = " + Util.quotarStr(orgaoCodigo) + "")) + "";
        
    }
    
    // Constrói uma query de busca.
    private String buildSearchQuery() {

        // Texto a ser pesquisado
        String textoBusca = searchField.getText();

        // Instrução SQL base
        String updatedSql = selectSql;

        // Cláusula do filtro padrão
        String filtro = appendWhere("");

        // Adiciona filtros a condição
        updatedSql = updatedSql + filtro;

        // Anything thrown while building, such as a failing metadata lookup, is caught here. The
        // user sees the error, and an empty query string is returned.
        try {

            int compIndex; // índice selecionado no combo de filtros

            // With no filter column selected, the search text is ignored and only the base filter
            // and sort apply.
            if ((compIndex = filterCombo.getSelectedIndex()) != -1) {

                // Reads the selected index a second time. Within this block it matches compIndex,
                // since nothing changes the selection in between.
                String campo = camposBusca[filterCombo.getSelectedIndex()];

                // This local shadows the tipo field given to the constructor; only the column type
                // is meant here.
                int tipo = -1; // tipo do campo usado como filtro

                // Se o campo do filtro fora especificado e não for desconhecido (-99).
                if ((tiposCampo.length > compIndex) && (tiposCampo[compIndex] != -99)) {

                    // Usa o tipo especificado.
                    tipo = tiposCampo[compIndex];

                } else {

                    // Descobre o tipo do campo no ResultSet.
                    tipo = resultado.getMetaData().getColumnType(resultado.findColumn(campo));
                }

                // Se há um valor na busca...
                if (!textoBusca.equals("")) {

                    // Since appendWhere always adds a WHERE clause, filtro is never empty here and
                    // the search condition is joined with AND.
                    if (filtro.length() == 0) {

                        updatedSql += " WHERE ";

                    } else {

                        updatedSql += " AND ";
                    }

                    // Adiciona a condição de pesquisa...
                    // Se for string, usa-se LIKE, se não, emprega-se a igualdade.
                    String op;
                    String sufixo = "";

                    // Text columns are matched by prefix. Filtering Nome by Saude appends P.NOME
                    // LIKE followed by Util.formatarValor(VARCHAR, "Saude%"). Other types get an
                    // equality test on the typed value.
                    if ((tipo == Types.VARCHAR) || (tipo == Types.CHAR)) {

                        op = " LIKE ";
                        sufixo = "%";

                    } else {
                        op = " = ";
                    }

                    updatedSql += campo + op + Util.formatarValor(tipo, textoBusca + sufixo);

                }

            }

            // Adiciona a instrução de ordenação.
            if (sortCombo.getSelectedIndex() != -1) {
                // The sort index picks from camposOrdenacao by position, so a sort selection
                // without a search still orders the rows.
                updatedSql += " ORDER BY " + camposOrdenacao[sortCombo.getSelectedIndex()];
            }

            System.out.println("SQL da busca: '" + updatedSql + "'");

        } catch (Exception exc) {

            JOptionPane.showMessageDialog(this, "Erro ao gerar busca. Mensagem: '" + exc + "'.", "Erro",
                    JOptionPane.ERROR_MESSAGE);
            
            // An empty string is what loadGrid then sends to getQuery after an error here.
            updatedSql = "";

        }

        return updatedSql;

    } // buildSearchQuery()
    
    /**
     * Fills the PPA combo with one item per PPA row. The label is the first and last year joined
     * by " - ", and the id is the ID_PPA text. An empty PPA table leaves the combo empty.
     */
    private void loadPpas() {
        
        // Acessa a tabela de PPA's
        String sql = "SELECT ID_PPA, ANO1, ANO4 FROM PPA";

        // Carrega os dados
        Vector matriz = acesso.getMatrizPura(acesso.getQuery(sql));

        // Enquanto houver PPA's
        for (int i = 0; i < matriz.size(); i++) {

            // Armazena cada item em um vetor
            Object[] ppaItem = (Object[]) matriz.get(i);

            // Passa os dados para um campo de registro
            CampoValor item = new CampoValor(ppaItem[1] + " - " + ppaItem[2],
                    ppaItem[0].toString());

            // Adiciona o PPA ao combo
            ppaCombo.addItem(item);
        }
        
    }
    
    /**
     * Needs a selected PPA. After confirmation it first copies the PPA's units for this organ,
     * then its projects, each as a separate INSERT. Failed inserts are reported and not retried,
     * and rows already inserted stay. The grid is reloaded at the end.
     */
    public void importarProjetoPpa() {

        // Verifica se há nulo
        if (ppaCombo.getSelectedItem() == null) {
            
            JOptionPane.showMessageDialog(this, "Selecione um PPA!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
            
        }

        String opcao[] = {"Sim", "Não"};

        String mensagem = "Deseja importar os Projetos/Atividades/Oper.Especiais do PPA selecionado?";

        // Verifica se o usuário escolheu "Sim"
        if (JOptionPane.showOptionDialog(this, mensagem, "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcao, opcao[0]) == 0) {

            // Units are copied before projects, so the unit failure warning, if any, appears
            // before the project progress dialog opens.
            importUnidadesPpa();

            // Obtém o id do PPA
            String idPPA = ((CampoValor) ppaCombo.getSelectedItem()).getId();

            // Carrega
            String sql = "SELECT ID_PROJETO, NOME"
                    + " FROM PPA_PROJETO WHERE ID_PPA = " + idPPA + " AND ID_ORGAO = " + Util.quotarStr(orgaoCodigo);

            // Executa a instrução
            Vector matriz = acesso.getMatrizPura(acesso.getQuery(sql));

            // Holds a "code - name" label for each project whose insert failed. Popping them
            // prints the last failure first.
            Stack<Object> pilha = new Stack<Object>();

            DlgProgresso dlgProgress = new DlgProgresso(null);
            dlgProgress.setMinProgress(0);
            // The maximum is size - 1 so that the last index in the loop marks full progress. With
            // no rows the maximum becomes -1 and the loop body never runs.
            dlgProgress.setMaxProgress(matriz.size() - 1);
            dlgProgress.getLabel().setText("Importando projetos...");
            dlgProgress.setTitle("Importando");

            dlgProgress.setVisible(true);

            for (int i = 0; i <= (matriz.size() - 1); i++) {

                dlgProgress.setProgress(i);

                Object[] uni = (Object[]) matriz.get(i);

                // Copies the code and name from the PPA, and sets the current exercise and organ
                // as the rest of the key.
                String insert = "INSERT INTO CONTABIL_PROJETO (ID_PROJETO, NOME,ID_EXERCICIO, ID_ORGAO) VALUES ("
                        + Util.quotarStr(uni[0]) + ", " + Util.quotarStr(uni[1]) + ", " + exercicio + ", " + Util.quotarStr(orgaoCodigo) + ")";

                // A failure, such as a project already present for this key, is logged with the
                // database message and recorded. The loop then continues with the next project.
                if (!acesso.executarSQL(insert)) {
                    System.out.println(insert + " " + acesso.getUltimaMensagem());

                    // Empilha os itens
                    pilha.push(uni[0] + " - " + uni[1]);
                }

            }

            // Fecha o indicador de progresso
            dlgProgress.dispose();

            String mensagem2 = "";

            // Desempilha os itens na pilha e atribui a mensagem a uma variável
            if (!pilha.empty()) {
                while (!pilha.empty()) {

                    // Joins the failed labels one per line below the warning text.
                    mensagem2 += pilha.pop().toString() + '\n';
                }

                JOptionPane.showMessageDialog(this, "Os projetos abaixo não foram importados. Verifique se eles já estão cadastrados!\n" + mensagem2, "Atenção",
                        JOptionPane.WARNING_MESSAGE);

            } else {
                JOptionPane.showMessageDialog(this, "Projetos importados!", "Informação", JOptionPane.INFORMATION_MESSAGE);

            }

            // Reloads even when every insert failed, so the grid shows whatever rows now exist.
            loadGrid();

        }

    }
    
    /**
     * Copies the selected PPA's units for this organ into CONTABIL_UNIDADE under the current
     * exercise. It shows a warning listing the units that failed, and on full success it shows
     * nothing. It assumes a PPA is selected, which importarProjetoPpa checks before calling it.
     */
    private void importUnidadesPpa() {
        
        // Pega selecionado no combobox
        String idPPA = ((CampoValor) ppaCombo.getSelectedItem()).getId();

        // Seleciona as unidades do PPA
        String sql = "SELECT ID_UNIDADE, ID_PARENTE, NOME, ID_ORGAO, SECRETARIO,"
                + " CARGO, CPF, ATO, TIPO_UNIDADE"
                + " FROM PPA_UNIDADE WHERE ID_PPA = " + idPPA + " AND ID_ORGAO = " + Util.quotarStr(orgaoCodigo);

        // Carrega a matriz
        Vector matriz = acesso.getMatrizPura(acesso.getQuery(sql));

        // Cria uma PILHA de strings
        Stack<Object> pilha = new Stack<Object>();

        // Cria a caixa de diálogo
        DlgProgresso dlgProgress = new DlgProgresso(null);

        // Config.
        dlgProgress.setMinProgress(0);
        // Same progress range as the project import: the maximum is size - 1, and with no rows the
        // loop is skipped.
        dlgProgress.setMaxProgress(matriz.size() - 1);
        dlgProgress.getLabel().setText("Importando unidades...");
        dlgProgress.setTitle("Importando");

        // Exibe
        dlgProgress.setVisible(true);

        for (int i = 0; i <= (matriz.size() - 1); i++) {

            // Atualiza o progresso
            dlgProgress.setProgress(i);

            // Obtém dados do item
            Object[] uni = (Object[]) matriz.get(i);

            // Each failed insert is turned into an exception and caught in the same pass, so a
            // single failing unit is recorded and the loop moves on.
            try {
                // Gera uma instrução de inserção
                String insert = "INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_PARENTE,"
                        + " NOME, ID_EXERCICIO, ID_ORGAO, SECRETARIO, CARGO, CPF, ATO, TIPO_UNIDADE, ID_TRIBUNAL)"
                        + " VALUES (" + Util.quotarStr(uni[0]) + ", " + Util.quotarStr(uni[1]) + ", "
                        + Util.quotarStr(uni[2]) + ", "
                        + exercicio + ", " + Util.quotarStr(uni[3]) + ", " + Util.quotarStr(uni[4]) + ", "
                        + Util.quotarStr(uni[5]) + ", " + Util.quotarStr(uni[6]) + ", "
                        + Util.quotarStr(uni[7]) + ", " + Util.quotarStr(uni[8]) + ", 0)";

                // Verifica se a inserção falhou
                if (!acesso.executarSQL(insert)) {

                    // The SQL is printed before throwing, so the log shows the statement next to
                    // the stack trace that carries the database message.
                    System.out.println(insert);

                    // Lança uma exceção com a última mensagem do BD
                    throw new RuntimeException(acesso.getUltimaMensagem());
                }

            } catch (Exception e) {

                // The stack trace goes to standard error; the user sees only the code and name
                // collected below.
                e.printStackTrace();

                // Empilha o código e descrição da unidade que não fora importada
                pilha.push(uni[0] + " - " + uni[2]);

            }

        }

        // Fecha o indicador de progresso
        dlgProgress.dispose();

        // Stays empty, and no dialog is shown, when every unit inserted; the project step that
        // follows shows the overall result.
        String strAux = "";

        // Percorre a pilha
        if (!pilha.empty()) {
            while (!pilha.empty()) {

                strAux += pilha.pop().toString() + '\n';
            }

            // The failed units are listed last-first, in the order they come off the stack.
            JOptionPane.showMessageDialog(this, "As unidades abaixo não foram importadas. Verifique se elas já estão cadastradas!\n" + strAux, "Atenção",
                    JOptionPane.WARNING_MESSAGE);

        }
        
    }

    /**
     * The panel must still have a parent when this runs. It is removed first, and then the
     * constructor's callback, if any, is told that the panel closed.
     */
    private void closeForm() {

        // Remove a tela do seu pai
        this.getParent().remove(this);

        // Notifica o callback, se houver
        if (callback != null) {
            // Runs after removal, so the callback sees the parent without this panel.
            callback.acao();

        }

    }
    
    /**
     * Restores the list view hidden by openAddForm and openEditForm. It puts the table back in the
     * list panel and the list panel back in contentPanel, then puts contentPanel back in CENTER of
     * this panel and shows it.
     */
    public void exibirPanel() {
        
        listPanel.getContentContainer().add(tableScroll, BorderLayout.CENTER);
        contentPanel.add(listPanel, BorderLayout.CENTER);
        this.add(contentPanel, BorderLayout.CENTER);
        contentPanel.setVisible(true);
        
    }
    
    /**
     * Bound to F3 in bindKeys; opens the add form just like a click on the add icon.
     */
    private class AddAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // Chama o método
            openAddForm();

        }
        
    }
    
    /**
     * Bound to F4; needs a selected row, otherwise openEditForm only warns.
     */
    private class EditAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // Chama o método
            openEditForm();

        }
        
    }
    
    /**
     * Bound to F5; goes through the same confirmation as the delete icon.
     */
    private class DeleteAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // Chama o método
            deleteSelected();

        }
        
    }
    
    private class PrintAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
        
    }
    
    private class EnterAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
        
    }
    
    /**
     * Bound to F12; removes the panel from its parent and runs the close callback.
     */
    private class CloseAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // Chama o método
            closeForm();

        }
        
    }
    
    // Máscara para formatação de conteúdo do ResultSet.
    private class MascaraCallback implements CallbackMatriz {

        /**
         * getMatriz calls this for each value it reads. Only the column at index 0, the project
         * code, goes through Util.mascarar with the "#.####" pattern; every other value is
         * returned unchanged.
         */
        @Override
        public Object Callback(ResultSet rset, int index, Object valor) {

            if (index == 0) { //verifica se é a primeira coluna da matriz (a de códigos geralmente, que possui máscara).

                return Util.mascarar("#.####", valor.toString());

            }

            return valor;
        }

    }
    
}
