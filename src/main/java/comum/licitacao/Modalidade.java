/*
 * Shows the LICITACAO_MODALIDADE records in a searchable, sortable table, and lets the user add or
 * edit a record through a ModalidadeCad form, delete the selected record, or close the screen. The
 * constructor builds the widgets, binds the function keys, runs a first query and fills the filter
 * and ordering combos before it loads the grid. The inicializando flag stops combo events from
 * reloading the grid during that setup. Every reload goes through preencherTabela, which gets its
 * SQL from montarSqlBusca and rebuilds linhas, the per-row key values that excluirItem and
 * alterarItem read by selected row index. The field resultado is shared: montarSqlBusca reads the
 * column types of the previous result before preencherTabela replaces it.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.CallbackMatriz;
import componente.EddyLinkLabel;
import componente.Util;

import java.awt.BorderLayout;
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
 * Panel that swaps its central area for a ModalidadeCad form on include and edit, and removes
 * itself from its parent on close.
 */
public class Modalidade extends javax.swing.JPanel 
{
    private EddyLinkLabel linkImprimir;
    private JButton botaoBuscar;
    private JLabel labelFiltrar;
    private JLabel labelBusca;
    private JLabel labelOrdenar;
    
    
    private JLabel labelPesquisar;
    
    
    private JPanel painelOpcoes;
    private JPanel painelOpcoesInterno;
    
    
    private JPanel painelPesquisar;
    private JScrollPane scrollTabela;
    
    private JXTitledPanel painelOpcoesTitulo;
    private JLabel labelAlterar;
    private JLabel labelExcluir;
    
    private JLabel labelIncluir;
    
    private JLabel labelFechar;
    private JPanel painelIcones;
    private JXTitledPanel painelModalidades;
    private JPanel painelCentral;
    private JTable tabela;
    private JTextField campoBusca;
    private JComboBox comboFiltro;
    private JComboBox comboOrdenar;
	
    /**
     * True until the constructor finishes. aoMudarOrdenacao checks it because adding the first
     * item to an empty JComboBox selects that item and fires an action event, which would
     * otherwise reload the grid in the middle of setup.
     */
    private boolean inicializando = true;
    
    private String nomeTabela = "LICITACAO_MODALIDADE";
    /**
     * Column headers. Their count (2) is also the visible column count passed to getMatriz and
     * alinharColunas, so it must match the columns selected by sqlBase.
     */
    private String[] titulosColunas = new String[]{"Cód. Modalidade", "Descrição" };
    private String sqlBase = "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE";
    private String[] colunasOcultas = new String[]{ };
    /**
     * Widths in pixels by column position: 150 for the code, 400 for the description.
     */
    private int[] larguraColunas = new int[]{ 150, 400 };
    /**
     * Item i of comboFiltro maps to camposFiltro[i], so these two arrays must keep the same length
     * and order. The ordering arrays below refer to the same arrays, so both combos offer the same
     * two columns.
     */
    private String[] descricoesFiltro = titulosColunas;
    private String[] camposFiltro = new String[]{ "ID_MODALIDADE", "NOME" };
    private String[] descricoesOrdenacao = descricoesFiltro;
    private String[] camposOrdenacao = camposFiltro;
    /**
     * Key columns. getMatriz receives them to fill linhas, and excluirItem pairs colunasChave[i]
     * with the i-th value of the selected row's key array to build the DELETE condition.
     */
    private String[] colunasChave = new String[]{ "ID_MODALIDADE" };

    private Acesso acesso;
    /**
     * Last result set read. montarSqlBusca looks up the filter column's type in its metadata, so
     * it must hold a result that contains the camposFiltro columns before the first call to
     * preencherTabela.
     */
    private ResultSet resultado;
    /**
     * One key array (String[]) per grid row, in the same order as the rows. It is rebuilt on every
     * preencherTabela.
     */
    private Vector linhas;
    
    /**
     * Run by fecharPainel after this panel removes itself from its parent; may be null.
     */
    private Callback callback;
    
    /**
     * Action objects bound to keys in registrarAtalhos. They are created along with the fields, so
     * they exist before the constructor registers them.
     */
    private AcaoIncluir acaoIncluir = new AcaoIncluir();
    
    private AcaoAlterar acaoAlterar = new AcaoAlterar(); 
    private AcaoAtualizar acaoAtualizar = new AcaoAtualizar();
    private AcaoImprimir acaoImprimir = new AcaoImprimir();
    private AcaoFechar acaoFechar = new AcaoFechar();

    private AcaoConfirmar acaoConfirmar = new AcaoConfirmar();
    
    /**
     * Método chamado pelo construtor para inicializar os componentes.
     *
     */
    private void inicializarComponentes() 
    {
        // Builds a fixed-width options column in WEST: print link, ordering, filter combo, search
        // field and Buscar button. The CENTER holds a titled panel with the table and a row of
        // include, edit, delete and close icon labels in its SOUTH area.
        painelOpcoes = new JPanel();
        painelOpcoesInterno = new JPanel();
        
        painelOpcoesTitulo = new JXTitledPanel();
        labelFiltrar = new JLabel();
        comboFiltro = new JComboBox();
        labelBusca = new JLabel();
        campoBusca = new JTextField();
        botaoBuscar = new JButton();
        linkImprimir = new EddyLinkLabel();
        labelOrdenar = new JLabel();
        comboOrdenar = new JComboBox();
        painelPesquisar = new JPanel();
        labelPesquisar = new JLabel();
        painelCentral = new JPanel();
        painelModalidades = new JXTitledPanel();
        painelIcones = new JPanel();
        labelIncluir = new JLabel();
        labelAlterar = new JLabel();
        labelExcluir = new JLabel();
        labelFechar = new JLabel();
        scrollTabela = new JScrollPane();
        tabela = new JTable();

        setLayout(new java.awt.BorderLayout());

        painelOpcoes.setLayout(new java.awt.BorderLayout());

       // The width stays between 156 and 161 pixels while the height may grow, so the options
       // column stays narrow when the window is resized.
       painelOpcoes.setMaximumSize(new java.awt.Dimension(156, 32767));
        painelOpcoes.setMinimumSize(new java.awt.Dimension(156, 10));
        painelOpcoes.setPreferredSize(new java.awt.Dimension(161, 150));
        painelOpcoesInterno.setLayout(new java.awt.BorderLayout());

        painelOpcoesInterno.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255), 3));
        painelOpcoesInterno.setOpaque(false);
        painelOpcoesTitulo.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        painelOpcoesTitulo.setTitle("Opções");
        painelOpcoesTitulo.setTitleDarkBackground(new java.awt.Color(51, 153, 0));
        painelOpcoesTitulo.setTitleLightBackground(new java.awt.Color(51, 255, 51));
        labelFiltrar.setFont(new java.awt.Font("Dialog", 0, 11));
        labelFiltrar.setText("Filtrar por:");

        comboFiltro.setFont(new java.awt.Font("Dialog", 0, 11));
        labelBusca.setFont(new java.awt.Font("Dialog", 0, 11));
        labelBusca.setText("Busca:");

        campoBusca.setFont(new java.awt.Font("Dialog", 0, 11));
        campoBusca.setPreferredSize(new java.awt.Dimension(69, 21));
        botaoBuscar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoBuscar.setMnemonic('B');
        botaoBuscar.setText("Buscar");
        botaoBuscar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                aoClicarBuscar(evt);
            }
        });

        
        // No click listener is attached here; F6 is bound to acaoImprimir in registrarAtalhos.
        linkImprimir.setText("F6 - Imprimir");
        linkImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        labelOrdenar.setFont(new java.awt.Font("Dialog", 0, 11));
        labelOrdenar.setText("Ordenar por:");

        comboOrdenar.setFont(new java.awt.Font("Dialog", 0, 12));
        // Changing the ordering reloads the grid at once, unless the constructor is still running.
        comboOrdenar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                aoMudarOrdenacao(evt);
            }
        });

        painelPesquisar.setBackground(new java.awt.Color(230, 225, 216));
        labelPesquisar.setFont(new Font("Arial", 1, 11));
        labelPesquisar.setText(" Pesquisar");
        GroupLayout painelPesquisarLayout = new GroupLayout(painelPesquisar);
        painelPesquisar.setLayout(painelPesquisarLayout);
        painelPesquisarLayout.setHorizontalGroup(
            painelPesquisarLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelPesquisarLayout.createSequentialGroup()
                .add(labelPesquisar)
                .addContainerGap(95, Short.MAX_VALUE))
        );
        painelPesquisarLayout.setVerticalGroup(
            painelPesquisarLayout.createParallelGroup(GroupLayout.LEADING)
            .add(labelPesquisar, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        GroupLayout painelOpcoesTituloLayout = new GroupLayout(painelOpcoesTitulo.getContentContainer());
        painelOpcoesTitulo.getContentContainer().setLayout(painelOpcoesTituloLayout);
        painelOpcoesTituloLayout.setHorizontalGroup(
            painelOpcoesTituloLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelOpcoesTituloLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelOpcoesTituloLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(labelOrdenar, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                    .add(linkImprimir, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                    .add(comboOrdenar, 0, 131, Short.MAX_VALUE))
                .add(10, 10, 10))
            .add(painelPesquisar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(painelOpcoesTituloLayout.createSequentialGroup()
                .addContainerGap()
                .add(labelFiltrar)
                .addContainerGap(84, Short.MAX_VALUE))
            .add(painelOpcoesTituloLayout.createSequentialGroup()
                .addContainerGap()
                .add(comboFiltro, 0, 129, Short.MAX_VALUE)
                .addContainerGap())
            .add(painelOpcoesTituloLayout.createSequentialGroup()
                .addContainerGap()
                .add(labelBusca, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addContainerGap())
            .add(painelOpcoesTituloLayout.createSequentialGroup()
                .addContainerGap()
                .add(campoBusca, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addContainerGap())
            .add(GroupLayout.TRAILING, painelOpcoesTituloLayout.createSequentialGroup()
                .addContainerGap(71, Short.MAX_VALUE)
                .add(botaoBuscar)
                .addContainerGap())
        );
        painelOpcoesTituloLayout.setVerticalGroup(
            painelOpcoesTituloLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelOpcoesTituloLayout.createSequentialGroup()
                .addContainerGap()
                .add(linkImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelOrdenar)
                .add(2, 2, 2)
                .add(comboOrdenar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(17, 17, 17)
                .add(painelPesquisar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelFiltrar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboFiltro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelBusca)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoBusca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoBuscar)
                .addContainerGap(240, Short.MAX_VALUE))
        );
        painelOpcoesInterno.add(painelOpcoesTitulo, java.awt.BorderLayout.CENTER);

        painelOpcoes.add(painelOpcoesInterno, java.awt.BorderLayout.CENTER);

        add(painelOpcoes, java.awt.BorderLayout.WEST);

        painelCentral.setLayout(new java.awt.BorderLayout());

        painelCentral.setBackground(new java.awt.Color(255, 255, 255));
        painelCentral.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255), 3));
        painelModalidades.getContentContainer().setLayout(new BorderLayout());

        painelModalidades.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        painelModalidades.setFont(new java.awt.Font("Dialog", 0, 11));
        painelModalidades.setTitle("Tipos de Modalidade");
        painelModalidades.setTitleDarkBackground(new java.awt.Color(51, 153, 0));
        painelModalidades.setTitleFont(new java.awt.Font("Dialog", 1, 11));
        painelModalidades.setTitleLightBackground(new java.awt.Color(51, 153, 0));
        painelIcones.setBackground(new java.awt.Color(255, 255, 255));
	painelIcones.setPreferredSize(new java.awt.Dimension(100, 35));
	labelIncluir.setBackground(new java.awt.Color(255, 255, 255));
	labelIncluir.setHorizontalAlignment(SwingConstants.CENTER);
	labelIncluir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_24.png")));
	labelIncluir.setToolTipText("Incluir - F3");
	// Hovering toggles a border through Util.flipBorder as visual feedback; a click opens the
	// include form.
	labelIncluir.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                aoClicarIncluir(evt);
            }

            public void mouseEntered(MouseEvent evt)
            {
                marcarIncluir(evt);
            }

            public void mouseExited(MouseEvent evt)
            {
                desmarcarIncluir(evt);
            }

            public void mousePressed(MouseEvent evt)
            {
                aoPressionarIncluir(evt);
            }
        });

        labelAlterar.setBackground(new java.awt.Color(255, 255, 255));
        labelAlterar.setHorizontalAlignment(SwingConstants.CENTER);
        labelAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_24.png")));
        labelAlterar.setToolTipText("Alterar - F4");
        labelAlterar.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                aoClicarAlterar(evt);
            }

            public void mouseEntered(MouseEvent evt)
            {
                marcarAlterar(evt);
            }

            public void mouseExited(MouseEvent evt)
            {
                desmarcarAlterar(evt);
            }
        });

        labelExcluir.setBackground(new java.awt.Color(255, 255, 255));
        labelExcluir.setHorizontalAlignment(SwingConstants.CENTER);
        labelExcluir.setIcon(new ImageIcon(getClass().getResource("/img/excluir_24.png")));
        labelExcluir.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                aoClicarExcluir(evt);
            }

            public void mouseEntered(MouseEvent evt)
            {
                marcarExcluir(evt);
            }

            public void mouseExited(MouseEvent evt)
            {
                desmarcarExcluir(evt);
            }
        });

        labelFechar.setBackground(new java.awt.Color(255, 255, 255));
        labelFechar.setHorizontalAlignment(SwingConstants.CENTER);
        labelFechar.setIcon(new ImageIcon(getClass().getResource("/img/fechar_24.png")));
        labelFechar.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                aoClicarFechar(evt);
            }

            public void mouseEntered(MouseEvent evt)
            {
                marcarFechar(evt);
            }

            public void mouseExited(MouseEvent evt)
            {
                desmarcarFechar(evt);
            }
        });

        GroupLayout painelIconesLayout = new GroupLayout(painelIcones);
        painelIcones.setLayout(painelIconesLayout);
        painelIconesLayout.setHorizontalGroup(
            painelIconesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelIconesLayout.createSequentialGroup()
                .addContainerGap()
                .add(labelIncluir, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelAlterar, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelExcluir, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelFechar, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(476, Short.MAX_VALUE))
        );
        painelIconesLayout.setVerticalGroup(
            painelIconesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelIconesLayout.createSequentialGroup()
                .add(painelIconesLayout.createParallelGroup(GroupLayout.BASELINE, false)
                    .add(labelFechar, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .add(labelExcluir, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .add(labelAlterar, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .add(labelIncluir, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        

        
        // The icon bar goes to SOUTH and the table scroll pane to CENTER of the same titled panel.
        painelModalidades.getContentContainer().add(painelIcones, java.awt.BorderLayout.SOUTH);

        scrollTabela.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(212, 208, 200)));
        // Initial empty model; preencherTabela later clears and fills the grid through Util.
        tabela.setModel(new DefaultTableModel(new Object[][] 
                {
                    { null, null, null, null },
                    { null, null, null, null },
                    { null, null, null, null },
                    { null, null, null, null },
                },
                new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
        
        scrollTabela.setViewportView(tabela);
        

        painelModalidades.getContentContainer().add(scrollTabela, java.awt.BorderLayout.CENTER);

        painelCentral.add(painelModalidades, java.awt.BorderLayout.CENTER);

        // painelCentral takes CENTER of this panel. incluirItem and alterarItem hide it and add
        // the form in its place, and exibirPanel puts it back.
        add(painelCentral, java.awt.BorderLayout.CENTER);
    }
	
    /**
     * Chamado quando a ordenação for alterada.
     * 
     * @param evt 
     */
    private void aoMudarOrdenacao(ActionEvent evt) 
    {
	// Skips the reload during construction; see inicializando.
	if (!inicializando) 
        {
            atualizarTabela();
	}
    }
    
    /**
     * Hover feedback works the same for all four icon labels: entering calls flipBorder with true
     * and leaving calls it with false, on the label that fired the event.
     */
    private void desmarcarFechar(MouseEvent evt)
    {
        Util.flipBorder((JComponent)evt.getSource(), false);
    }

    private void marcarFechar(MouseEvent evt)
    {
        Util.flipBorder((JComponent)evt.getSource(), true);
    }

    private void aoClicarFechar(MouseEvent evt)
    {
        fecharPainel();
    }
    
    private void desmarcarExcluir(MouseEvent evt)
    {
        Util.flipBorder((JComponent)evt.getSource(), false);
    }

    private void marcarExcluir(MouseEvent evt)
    {
        Util.flipBorder((JComponent)evt.getSource(), true);
    }

    private void aoClicarExcluir(MouseEvent evt)
    {
        excluirItem();
    }
    
    private void desmarcarAlterar(MouseEvent evt)
    {
        Util.flipBorder((JComponent)evt.getSource(), false);
    }

    private void marcarAlterar(MouseEvent evt)
    {
        Util.flipBorder((JComponent)evt.getSource(), true);
    }

    private void aoClicarAlterar(MouseEvent evt)
    {
        alterarItem();
    }
    
    private void aoPressionarIncluir(MouseEvent evt)
    {

    }
    
    private void desmarcarIncluir(MouseEvent evt)
    {
        Util.flipBorder((JComponent)evt.getSource(), false);
    }

    private void marcarIncluir(MouseEvent evt)
    {
        Util.flipBorder((JComponent)evt.getSource(), true);
    }
    
    private void aoClicarIncluir(MouseEvent evt)
    {
        incluirItem();
    }
    
    /**
     * The search runs only from this button. Picking another filter column or typing in the field
     * does not reload the grid.
     */
    private void aoClicarBuscar(ActionEvent evt)
    {
        atualizarTabela();
    }
    
    /**
     * Order matters here. Widgets must exist before the shortcuts are bound, resultado must be
     * loaded from sqlBase before preencherTabela so montarSqlBusca can read column types, and the
     * combos must be filled before the first load so their first items (ID_MODALIDADE) are
     * selected for filter and order.
     */
    public Modalidade(Callback pCallback, Acesso pAcesso) 
    {
        inicializarComponentes();
        registrarAtalhos();
        acesso = pAcesso;
        callback = pCallback;

        if (acesso == null)
        {
            System.out.println("Sem conexao com o banco de dados.");
        }
        adicionarFiltro(sqlBase);
        resultado = acesso.getQuery(sqlBase);
        preencherFiltros();
        preencherTabela();
        // From here on, ordering changes reload the grid.
        inicializando = false;
    }
	
    /**
     * Chamado quando houver alguma ação que possa alterar o 
     * conteúdo apresentado pela tabela.
     * 
     */
    private void atualizarTabela() 
    {
        // Single entry point for reloads triggered by the search button and the ordering combo.
        preencherTabela();
    }
    
    /**
    * Registra todas as teclas de atalho para a tela.
    * 
    */
    private void registrarAtalhos() 
    {
        // Each key is bound in all three input maps, so the shortcut fires whether focus is on
        // this panel, on one of its children or elsewhere in the window. Each map entry names a
        // key that is looked up in this panel's action map. The bindings are F3 include, F4 edit,
        // F5 refresh, F6 print, F12 close and Enter confirm, matching the tooltips and link text.
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        this.getActionMap().put("F3", acaoIncluir);
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        this.getActionMap().put("F4", acaoAlterar);
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        this.getActionMap().put("F5", acaoAtualizar);
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        this.getActionMap().put("F6", acaoImprimir);
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        this.getActionMap().put("F12", acaoFechar);
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        this.getActionMap().put("ENTER", acaoConfirmar);
    }
    
    /**
     * Remove do banco de dados o item selecionado na tabela.
     * 
     */
    private void excluirItem() 
    {
        // A selected row index of -1 means nothing is selected, and then only a warning is shown.
        if (tabela.getSelectedRow() != -1) 
        {
            String[] options = {"Sim", "Não", };
            // showOptionDialog returns the index of the chosen option, so 0 means "Sim". Closing
            // the dialog returns -1, which also cancels.
            if (JOptionPane.showOptionDialog(this,
                    "Deseja remover o item selecionado?",
                    "Confirmação",
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.QUESTION_MESSAGE, 
                    null, options, options[0]) == 0) 
            {
                
		String condicao = "";
                // The key array for the selected row comes from linhas, which preencherTabela
                // built in the same row order as the grid.
                String[] chaves = (String[])linhas.get(tabela.getSelectedRow());
                
                // Joins one "column = value" term per key column with AND. With the single key
                // here and a selected code of 7, the result is ID_MODALIDADE = 7; values are
                // inserted as read, without quotes.
                for (int i = 0; i < colunasChave.length; i++)
                {
                    if (condicao == "")
                    {
                        condicao = colunasChave[i] + " = " + chaves[i];
                    }
                    else
                    {
                        condicao += " AND " + colunasChave[i] + " = " + chaves[i];
                    }
                }
                
		// Example result: DELETE FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = 7.
		String sql = "DELETE FROM " + nomeTabela + " WHERE " + condicao;
		System.out.println("SQL da exclusão: " + Util.quotarStr(sql));
		
                // When executarSQL returns false, the message points the user at dependent
                // records. On success the grid is reloaded so the deleted row disappears.
                if (!acesso.executarSQL(sql)) 
                {
                    JOptionPane.showMessageDialog(this,
                            "Falha ao remover item. Verifique se há dependências.",
                            "Erro",
                            JOptionPane.ERROR_MESSAGE);
                }
		else 
               	{
                    preencherTabela();
                }
	    }
	}
        else 
        {
            JOptionPane.showMessageDialog(this,
                    "Selecione um item!",
                    "Atenção",
                    JOptionPane.WARNING_MESSAGE);
	}
    }

    /**
     * Appends " WHERE " plus obterCondicao() when that condition is non-empty, and otherwise
     * returns the input unchanged. montarSqlBusca calls it with an empty string, so with the
     * current empty condition it yields "" and the search SQL carries no fixed WHERE clause.
     */
    private String adicionarFiltro(String SQLComFiltro)
    {

        // This local shadows the ResultSet field of the same name.
        String resultado = "";
        String filtro = obterCondicao();
        if (filtro.length() > 0)
        {
            resultado = SQLComFiltro + " WHERE " + filtro;
        }
        else
        {
            resultado = SQLComFiltro;
        }

        return resultado;
    }

    /**
     * Abre o cadastro para incluir uma nova modalidade.
     * 
     */
    private void incluirItem() 
    {
            // The form receives this panel, a callback that reloads the grid, and the shared
            // Acesso. Unlike alterarItem, no key array is passed.
            ModalidadeCad modalidadeCad = new ModalidadeCad(Modalidade.this, new Callback()
            {
                public void acao()
                {
                    preencherTabela();
                }
            }, acesso);
            // The list is hidden and the form is added to this BorderLayout panel with no
            // constraint, so it takes the CENTER slot; exibirPanel restores the list.
            painelCentral.setVisible(false);
            add(modalidadeCad);

            modalidadeCad.setVisible(true);
            modalidadeCad.requestFocus();
    }

    /**
     * Abre o cadastro para alterar a modalidade selecionada.
     * 
     */
    private void alterarItem() 
    {
        if (tabela.getSelectedRow() != -1) 
        {
		
            // The selected row's key values go to the form as its fourth argument, the only
            // difference from incluirItem.
            String[] chaves = (String[])linhas.get(tabela.getSelectedRow());
            
            ModalidadeCad modalidadeCad = new ModalidadeCad(Modalidade.this, new Callback()
            {
                public void acao()
                {
                    preencherTabela();
                }
            }, acesso, chaves);
            painelCentral.setVisible(false);
            add(modalidadeCad);

            modalidadeCad.setVisible(true);
            modalidadeCad.requestFocus();
        }
        else 
        {
            JOptionPane.showMessageDialog(this,
                    "Selecione um item!",
                    "Atenção",
                    JOptionPane.WARNING_MESSAGE);
	}
    }
	
    /**
     * Adiciona à combo de filtros e de ordenação os campos 
     * a serem exibidos.
     * 
     */
    private void preencherFiltros()
    {
        // Items are added in array order, so combo index i lines up with camposFiltro[i] and
        // camposOrdenacao[i]. The first item added to each empty combo becomes selected.
        for (int i = 0; i < camposFiltro.length; i++)
        {
            comboFiltro.addItem(descricoesFiltro[i]);
        }
        for (int i = 0; i < camposOrdenacao.length; i++)
        {
            comboOrdenar.addItem(descricoesOrdenacao[i]);
        }
    }
	
    /**
     * Preenche o grid com as informações retornadas do banco de dados,
     * 
     */
    private void preencherTabela() 
    {
        // montarSqlBusca reads column types from the previous resultado, so the new query result
        // is stored only after the SQL has been built.
        resultado = acesso.getQuery(montarSqlBusca());

        // A fresh Vector for each load keeps linhas aligned with the rows being shown. getMatriz
        // fills it with each row's key values while it builds the cell matrix.
        this.linhas = new Vector();
        // ValorMatriz passes each value through unchanged. The two counts tell getMatriz how many
        // visible and hidden columns to read, here 2 and 0.
        Vector matriz = acesso.getMatriz(resultado, titulosColunas.length, new ValorMatriz()
            , colunasOcultas.length, colunasChave, linhas);
        
        // The grid is cleared before it is filled. Widths from larguraColunas and the alignment
        // based on resultado are applied after the data is in place.
        Util.limparGrid(tabela);
        Util.preencherGrid(tabela, titulosColunas, colunasOcultas, matriz);
        Util.ajustarTamanhoColunas(larguraColunas, tabela);
        Util.alinharColunas(tabela, titulosColunas.length, resultado);
    }
    
    /**
     * Condição fixa aplicada à consulta; vazia nesta tela.
     * 
     */
    private String obterCondicao()
    {
        // Always empty here, so adicionarFiltro adds no WHERE clause.
        String resultado = "";
        return resultado;
    }
    
    /**
     * Monta um comando SQL de busca de acordo com os filtros.
     * 
     * @return
     */
    private String montarSqlBusca() 
    {
        // Starts from sqlBase plus any fixed condition, then adds the user's filter and the
        // ordering.
        String sql = "";
        String busca = campoBusca.getText();
        String SQLSemFiltro = sqlBase;
        String SQLComFiltro = adicionarFiltro("");
        sql = SQLSemFiltro + SQLComFiltro;
        try 
        {
            if (comboFiltro.getSelectedIndex() != -1) 
            {
                String campoFiltro = camposFiltro[comboFiltro.getSelectedIndex()];

                int tipo = -1;
                // The column type comes from the metadata of the last result set, found by column
                // name. findColumn throws if the name is absent, and that lands in the catch
                // below.
                tipo = resultado.getMetaData().getColumnType(resultado.findColumn(campoFiltro));

                // An empty search string adds no filter, whatever the filter combo shows.
                if (!busca.equals(""))
                {
                    // Por padrão o operador utilizado é "="
                    String operador = " = ";
                    String curinga = "";

                    // Uses WHERE when there is no fixed condition, and AND to extend one when
                    // there is.
                    if (SQLComFiltro.length() == 0)
                    {
                        sql += " WHERE ";
                    }
                    else
                    {
                        sql += " AND ";
                    }

                    // Caso a coluna a ser pesquisada seja caracter
                    if (tipo == Types.VARCHAR || tipo == Types.CHAR)
                    {
                        // O operador passa para LIKE
                        operador = " LIKE ";
                        // E é necessário do curinga % após a expressão a ser pesquisada.
                        // No MySQL % é equivalente a * no *NIX, 
                        // representando qualquer grupo de caracteres.
                        // Já o _ é equivalente ao ?, neste caso representará
                        // apenas um caracter
                        curinga = "%";
                    }

                    // Example: filter "Descrição", search "Conc" and order "Descrição" give SELECT
                    // ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE WHERE NOME LIKE, then
                    // Util.formatarValor's rendering of "Conc%", then ORDER BY NOME. With filter
                    // "Cód. Modalidade" and search 5, a numeric column gets " = " and no wildcard.
                    sql += campoFiltro + operador
                        + Util.formatarValor(tipo, busca + curinga);
                }
            }

            if (comboOrdenar.getSelectedIndex() != -1)
            {
                // Ordering uses the column name at the combo index. When no item is selected, no
                // ORDER BY is added.
                sql += " ORDER BY " + camposOrdenacao[comboOrdenar.getSelectedIndex()];
            }

            System.out.println("SQL da busca: '" + sql + "'");			
            return sql;
        } 
        catch (Exception ex) 
        {
            // On any error the user sees the exception text, and the method returns an empty
            // string to preencherTabela.
            JOptionPane.showMessageDialog(Modalidade.this,
                    "Erro ao gerar busca. Mensagem: '" + ex + "'.",
                    "Erro",
                    JOptionPane.ERROR_MESSAGE);
            return "";
	}
    }

    /**
     * Fecha o painel atual, voltando para o formulário pai.
     * 
     */
    private void fecharPainel()
    {
        // Detaches from the parent before running the callback, so the panel is already out of its
        // container when callback.acao runs.
        this.getParent().remove(this);
        if (callback != null)
        {
            callback.acao();
        }
    }
    
    /**
     * Cell converter given to getMatriz; it returns each value as read, so no column is
     * reformatted.
     */
    private class ValorMatriz implements CallbackMatriz
    {
        public Object Callback(ResultSet resultado, int coluna, Object valor)
        {
            return valor;
        }
    }
    
    
    /**
     * Puts the table back into its titled panel and registers painelCentral again as this panel's
     * CENTER component, in place of the include or edit form, then shows it.
     */
    public void exibirPanel(){
    	painelModalidades.getContentContainer().add(scrollTabela, java.awt.BorderLayout.CENTER);
        painelCentral.add(painelModalidades, java.awt.BorderLayout.CENTER);
        add(painelCentral, java.awt.BorderLayout.CENTER);
        painelCentral.setVisible(true);
    }
    
    /**
     * F12 and the close icon both end in fecharPainel.
     */
    private class AcaoFechar extends AbstractAction
    {
        public void actionPerformed(ActionEvent evt)
        {
            Modalidade.this.fecharPainel();
        }
    }

    private class AcaoConfirmar extends AbstractAction
    {
        public void actionPerformed(ActionEvent evt)
        {
            
        }
    }

    private class AcaoImprimir extends AbstractAction
    {
        public void actionPerformed(ActionEvent evt)
        {
            
        }
    }

    private class AcaoAtualizar extends AbstractAction
    {
        public void actionPerformed(ActionEvent evt)
        {
        }
    }

    /**
     * F4 runs the same path as clicking the edit icon, including the no-selection warning.
     */
    private class AcaoAlterar extends AbstractAction
    {
        public void actionPerformed(ActionEvent evt)
        {
            alterarItem();
        }
    }

    /**
     * F3 runs the same path as clicking the include icon.
     */
    private class AcaoIncluir extends AbstractAction
    {
        public void actionPerformed(ActionEvent evt)
        {
            incluirItem();
        }
    }
}
