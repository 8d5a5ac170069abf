/*
 * Swing panel that lists the CONTABIL_FICHA_RECEITA rows for the organ and exercise year given to
 * its constructor, joined with their revenue and resource names, and lets the user search, sort,
 * add, edit, delete, print, import from a PPA and renumber them. Every reload goes through
 * atualizarGrid, which runs the SQL that montarConsulta builds from the filter combo, the search
 * text and the sort combo. It also fills linhas with each row's key values, so delete and edit can
 * map the selected table row back to a database key. Add and edit hide the table area and place a
 * FichaReceitaCad panel on this one, with a callback that reloads the grid; exibirPanel shows the
 * table area again. Deleting shifts the higher ficha numbers down by one, while PPA import and
 * renumbering write numbers from 1 upward in ID_RECEITA order, and those two run only for admin
 * users.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CallbackMatriz;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.HotkeyPanel;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.Vector;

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
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

import relatorio.RptListaFichaReceita;

/**
 * Built in two phases: inicializarComponentes creates the whole widget tree, and the constructor
 * then loads the filter lists, the PPA list and the first grid.
 */
public class FichaReceita extends HotkeyPanel
{
    /**
     * The toolbar actions are JLabels with mouse listeners rather than buttons; only btnBuscar is
     * a real JButton.
     */
    private JButton btnBuscar;
    private JLabel lblOpcoes;
    private JLabel lblFiltrar;
    private JLabel lblBusca;
    private JLabel lblOrdenar;
    private JLabel lblPesquisar;
    private JLabel lblImportarPpa;
    private JPanel painelEsquerdo;
    private JPanel panelOpcoes;
    private JPanel panelBotoes;
    private JPanel panelFiltros;
    private JPanel panelPesquisar;
    private JPanel panelImportarPpa;
    private JScrollPane scrollTabela;
    private JXTitledPanel painelOpcoes;
    private JLabel btnAlterar;
    private JLabel btnRemover;
    private EddyLinkLabel linkImprimir;
    private EddyLinkLabel linkReordenar;
    private JLabel btnIncluir;
    private JLabel btnFechar;
    private JLabel lblAno;
    private EddyLinkLabel linkImportar;
    private JLabel lblPpa;
    private JXTitledPanel painelFichas;
    private JPanel painelOrcamento;
    private JPanel painelConteudo;
    /**
     * Its model is replaced on every atualizarGrid, and its row indexes match the entries of
     * linhas one to one.
     */
    private JTable tabela;
    private JComboBox comboAno;
    private JTextField campoBusca;
    private JComboBox comboFiltro;
    private JComboBox comboOrdenar;
    private JComboBox comboPpa;
    /**
     * Received from the caller and passed on unchanged to each FichaReceitaCad; this class never
     * reads it otherwise.
     */
    private int contexto;
    /**
     * Used by the delete, the count in decrementarFichas and the shift update; the import and
     * renumber SQL write the same table name inline.
     */
    private String tabelaFichaReceita = "CONTABIL_FICHA_RECEITA";
    /**
     * Five visible grid columns, in the same order as the first five columns of consultaBase; its
     * length sets how many columns getMatriz and alinharColunas handle.
     */
    private String[] cabecalhos = {"Ficha N.º", "Cód. receita", "Descrição receita", "Orçada", "Recurso"};
    
    /**
     * The joins supply the revenue name and the recursos label; the columns after the fifth carry
     * the key fields and other values that are not shown in the grid.
     */
    private String consultaBase = "SELECT F.ID_FICHA, R.ID_RECEITA, R.NOME AS RECEITA, F.VL_ORCADA, F.ID_APLICACAO||' '||RE.NOME AS RECURSO, F.ID_EXERCICIO, F.ID_ORGAO, F.TIPO_FICHA, F.ENSINO, F.SAUDE, F.ID_APLICACAO\n" +
            "FROM CONTABIL_FICHA_RECEITA F\n" +
            "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
            "LEFT JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = F.ID_APLICACAO";    
    
    /**
     * Empty, so no result column is hidden; its length is passed to getMatriz as the count of
     * hidden columns.
     */
    private String[] colunasOcultas = new String[0];
    /**
     * Pixel widths for the five columns, by index; the description column gets the most room.
     */
    private int[] larguras = {95, 120, 500, 200, 300};

    /**
     * Labels and fields are paired by index, so the label chosen at position i in comboFiltro
     * means the field at camposFiltro[i]; the sort arrays reuse the same two arrays.
     */
    private String[] rotulosFiltro = cabecalhos;
    /**
     * Names as they appear in the result set, because montarConsulta looks them up with
     * findColumn; RECEITA is an alias and is swapped for R.NOME in the WHERE clause.
     */
    private String[] camposFiltro = {"ID_FICHA", "ID_RECEITA", "RECEITA", "VL_ORCADA", "ID_APLICACAO"};
    private String[] rotulosOrdenar = rotulosFiltro;
    private String[] camposOrdenar = camposFiltro;
    /**
     * Key columns in the order they are stored in each linhas entry; excluirItem pairs
     * camposChave[i] with linha[i], so index 2 is the ficha number.
     */
    private String[] camposChave = {"ID_EXERCICIO", "ID_ORGAO", "ID_FICHA"};

    /**
     * Database gateway for every query and update in this panel, except renumbering, which uses
     * its own connection from novaTransacao.
     */
    private Acesso acesso;
    /**
     * Holds the last query result; montarConsulta reads its column metadata to choose between LIKE
     * and equality, so it must be set before the first search.
     */
    private ResultSet resultado;
    private Callback callback;
    /**
     * One entry per grid row holding that row's key values, rebuilt by getMatriz on each reload.
     */
    private Vector linhas;
    /**
     * Starts true so sort-combo events do not run a search.
     */
    private boolean inicializando = true;

    private int exercicio;
    private String idOrgao;
    private String descricaoOrgao;
    /**
     * Hides the budget section in the constructor and gates importarFichasPpa and reordenarFichas.
     */
    private boolean usuarioAdmin;

    /**
     * Creates and lays out every component and wires each listener to a handler method; it must
     * run before anything touches the fields it creates, which is why the constructor calls it
     * first.
     */
    private void inicializarComponentes()
    {
        painelEsquerdo = new JPanel();
        panelFiltros = new JPanel();
        painelOpcoes = new JXTitledPanel();
        lblFiltrar = new JLabel();
        comboFiltro = new JComboBox();
        lblBusca = new JLabel();
        campoBusca = new JTextField();
        btnBuscar = new JButton();
        lblOrdenar = new JLabel();
        comboOrdenar = new JComboBox();
        panelPesquisar = new JPanel();
        lblPesquisar = new JLabel();
        painelOrcamento = new JPanel();
        linkImportar = new EddyLinkLabel();
        linkImprimir = new EddyLinkLabel();
        panelOpcoes = new JPanel();
        lblOpcoes = new JLabel();
        comboAno = new JComboBox();
        lblAno = new JLabel();
        lblPpa = new JLabel();
        comboPpa = new JComboBox();
        panelImportarPpa = new JPanel();
        lblImportarPpa = new JLabel();
        linkReordenar = new EddyLinkLabel();
        painelConteudo = new JPanel();
        painelFichas = new JXTitledPanel();
        panelBotoes = new JPanel();
        btnIncluir = new JLabel();
        btnAlterar = new JLabel();
        btnRemover = new JLabel();
        btnFechar = new JLabel();
        scrollTabela = new JScrollPane();
        tabela = new JTable();
        // The left column holds the search and options area; the right centre holds the titled
        // table area with the toolbar row below it.
        setLayout(new BorderLayout());
        // The left panel is held about 156 pixels wide, so it does not grow with the window.
        painelEsquerdo.setMaximumSize(new Dimension(156, 32767));
        painelEsquerdo.setMinimumSize(new Dimension(156, 10));
        painelEsquerdo.setPreferredSize(new Dimension(161, 150));
        painelEsquerdo.setLayout(new BorderLayout());
        panelFiltros.setBackground(new Color(255, 255, 255));
        panelFiltros.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 3));
        panelFiltros.setOpaque(false);
        panelFiltros.setLayout(new BorderLayout());
        painelOpcoes.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        painelOpcoes.setTitle("Opções");
        painelOpcoes.setTitleDarkBackground(new Color(51, 153, 0));
        painelOpcoes.setTitleLightBackground(new Color(51, 255, 51));
        lblFiltrar.setText("Filtrar por:");
        comboFiltro.setBackground(new Color(255, 255, 255));
        comboFiltro.setFont(new Font("Dialog", 0, 11));
        lblBusca.setText("Busca:");
        campoBusca.setFont(new Font("Dialog", 0, 11));
        campoBusca.setPreferredSize(new Dimension(69, 21));
        btnBuscar.setMnemonic('B');
        btnBuscar.setText("Buscar");
        // Both the Buscar button and the hotkey-free search path reach atualizarGrid through
        // pesquisar.
        btnBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoClicarBuscar(evt);
            }
        });
        lblOrdenar.setText("Ordenar por:");
        comboOrdenar.setBackground(new Color(255, 255, 255));
        comboOrdenar.setFont(new Font("Dialog", 0, 11));
        comboOrdenar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoMudarOrdenacao(evt);
            }
        });
        panelPesquisar.setBackground(new Color(230, 225, 216));
        lblPesquisar.setFont(new Font("Arial", 1, 11));
        lblPesquisar.setText(" Pesquisar");
        GroupLayout layoutPesquisar = new GroupLayout(panelPesquisar);
        panelPesquisar.setLayout(layoutPesquisar);
        layoutPesquisar.setHorizontalGroup(layoutPesquisar.createParallelGroup(GroupLayout.LEADING).add(layoutPesquisar.createSequentialGroup().add(lblPesquisar).addContainerGap(105, Short.MAX_VALUE)));
        layoutPesquisar.setVerticalGroup(layoutPesquisar.createParallelGroup(GroupLayout.LEADING).add(lblPesquisar, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));
        linkImportar.setText("Importar");
        linkImportar.setFont(new Font("Dialog", 0, 11));
        // Clicks reach aoClicarImportar even when the link is disabled, so that handler checks
        // isEnabled itself.
        linkImportar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                aoClicarImportar(evt);
            }
        });
        linkImprimir.setText("Imprimir listagem receitas");
        linkImprimir.setFont(new Font("Dialog", 0, 9));
        linkImprimir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                aoClicarImprimir(evt);
            }
        });
        panelOpcoes.setBackground(new Color(230, 225, 216));
        lblOpcoes.setFont(new Font("Arial", 1, 11));
        lblOpcoes.setText(" Opções");
        GroupLayout layoutOpcoes = new GroupLayout(panelOpcoes);
        panelOpcoes.setLayout(layoutOpcoes);
        layoutOpcoes.setHorizontalGroup(layoutOpcoes.createParallelGroup(GroupLayout.LEADING).add(layoutOpcoes.createSequentialGroup().add(lblOpcoes).addContainerGap(118, Short.MAX_VALUE)));
        layoutOpcoes.setVerticalGroup(layoutOpcoes.createParallelGroup(GroupLayout.LEADING).add(lblOpcoes, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));
        comboAno.setBackground(new Color(255, 255, 255));
        comboAno.setFont(new Font("Dialog", 0, 11));
        lblAno.setText("Ano");
        lblPpa.setText("PPA:");
        comboPpa.setBackground(new Color(255, 255, 255));
        comboPpa.setFont(new Font("Dialog", 0, 11));
        // Fires also when carregarPpas adds the first item to the empty combo, because Swing
        // selects that first item, so the year list is filled during construction.
        comboPpa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoSelecionarPpa(evt);
            }
        });
        panelImportarPpa.setBackground(new Color(230, 225, 216));
        lblImportarPpa.setFont(new Font("Arial", 1, 11));
        lblImportarPpa.setText(" Importar PPA");
        GroupLayout layoutImportarPpa = new GroupLayout(panelImportarPpa);
        panelImportarPpa.setLayout(layoutImportarPpa);
        layoutImportarPpa.setHorizontalGroup(layoutImportarPpa.createParallelGroup(GroupLayout.LEADING).add(layoutImportarPpa.createSequentialGroup().add(lblImportarPpa).addContainerGap(72, Short.MAX_VALUE)));
        layoutImportarPpa.setVerticalGroup(layoutImportarPpa.createParallelGroup(GroupLayout.LEADING).add(lblImportarPpa, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));
        linkReordenar.setText("Reordenar fichas pela classificação");
        linkReordenar.setFont(new Font("Dialog", 0, 9));
        linkReordenar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                aoClicarReordenar(evt);
            }
        });
        GroupLayout layoutOrcamento = new GroupLayout(painelOrcamento);
        painelOrcamento.setLayout(layoutOrcamento);
        layoutOrcamento.setHorizontalGroup(layoutOrcamento.createParallelGroup(GroupLayout.LEADING).add(layoutOrcamento.createSequentialGroup().add(layoutOrcamento.createParallelGroup(GroupLayout.LEADING).add(lblPpa).add(lblAno)).addPreferredGap(LayoutStyle.RELATED).add(layoutOrcamento.createParallelGroup(GroupLayout.TRAILING, false).add(GroupLayout.LEADING, comboPpa, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE).add(linkImportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(comboAno, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)).addContainerGap(13, Short.MAX_VALUE)).add(panelOpcoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(layoutOrcamento.createSequentialGroup().addContainerGap().add(linkImprimir, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE).addContainerGap()).add(layoutOrcamento.createSequentialGroup().add(panelImportarPpa, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()).add(layoutOrcamento.createSequentialGroup().addContainerGap().add(linkReordenar, GroupLayout.PREFERRED_SIZE, 139, Short.MAX_VALUE).addContainerGap()));
        layoutOrcamento.setVerticalGroup(layoutOrcamento.createParallelGroup(GroupLayout.LEADING).add(layoutOrcamento.createSequentialGroup().add(panelImportarPpa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layoutOrcamento.createParallelGroup(GroupLayout.BASELINE).add(lblPpa).add(comboPpa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layoutOrcamento.createParallelGroup(GroupLayout.BASELINE).add(lblAno).add(comboAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(linkImportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(panelOpcoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(linkImprimir, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(linkReordenar, GroupLayout.DEFAULT_SIZE, 13, Short.MAX_VALUE)));
        GroupLayout layoutPainelOpcoes = new GroupLayout(painelOpcoes.getContentContainer());
        painelOpcoes.getContentContainer().setLayout(layoutPainelOpcoes);
        layoutPainelOpcoes.setHorizontalGroup(layoutPainelOpcoes.createParallelGroup(GroupLayout.LEADING).add(layoutPainelOpcoes.createSequentialGroup().addContainerGap().add(layoutPainelOpcoes.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, lblOrdenar, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE).add(layoutPainelOpcoes.createSequentialGroup().add(0, 0, 0).add(layoutPainelOpcoes.createParallelGroup(GroupLayout.LEADING).add(lblFiltrar).add(lblBusca, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE).add(comboFiltro, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).add(layoutPainelOpcoes.createParallelGroup(GroupLayout.TRAILING).add(btnBuscar).add(campoBusca, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)))).add(comboOrdenar, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)).addContainerGap()).add(GroupLayout.TRAILING, panelPesquisar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(layoutPainelOpcoes.createSequentialGroup().add(painelOrcamento, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE).addContainerGap()));
        layoutPainelOpcoes.setVerticalGroup(layoutPainelOpcoes.createParallelGroup(GroupLayout.LEADING).add(layoutPainelOpcoes.createSequentialGroup().addContainerGap().add(lblOrdenar).addPreferredGap(LayoutStyle.RELATED).add(comboOrdenar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(panelPesquisar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblFiltrar).addPreferredGap(LayoutStyle.RELATED).add(comboFiltro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblBusca).addPreferredGap(LayoutStyle.RELATED).add(campoBusca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnBuscar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(painelOrcamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(77, Short.MAX_VALUE)));
        // The options panel goes in the centre of the left column, and that column sits on the
        // WEST side of this panel.
        panelFiltros.add(painelOpcoes, BorderLayout.CENTER);
        painelEsquerdo.add(panelFiltros, BorderLayout.CENTER);
        add(painelEsquerdo, BorderLayout.WEST);
        painelConteudo.setBackground(new Color(255, 255, 255));
        painelConteudo.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 3));
        painelConteudo.setLayout(new BorderLayout());
        painelFichas.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
        painelFichas.setFont(new Font("Dialog", 0, 11));
        painelFichas.setTitle("Fichas de Receita");
        painelFichas.setTitleDarkBackground(new Color(51, 153, 0));
        painelFichas.setTitleFont(new Font("Dialog", 1, 11));
        painelFichas.setTitleLightBackground(new Color(51, 153, 0));
        painelFichas.getContentContainer().setLayout(new BorderLayout());
        panelBotoes.setBackground(new Color(255, 255, 255));
        panelBotoes.setPreferredSize(new Dimension(100, 35));
        btnIncluir.setBackground(new Color(255, 255, 255));
        btnIncluir.setHorizontalAlignment(SwingConstants.CENTER);
        // Icons are loaded from the classpath under /img; a missing resource makes getResource
        // return null.
        btnIncluir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_24.png"))); // NOI18N
        btnIncluir.setToolTipText("Incluir - F3");
        // Mouse-press is wired as well, but its handler is empty.
        btnIncluir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                aoClicarIncluir(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                entrarDestaqueIncluir(evt);
            }
            public void mouseExited(MouseEvent evt) {
                sairDestaqueIncluir(evt);
            }
            public void mousePressed(MouseEvent evt) {
                aoPressionarIncluir(evt);
            }
        });
        btnAlterar.setBackground(new Color(255, 255, 255));
        btnAlterar.setHorizontalAlignment(SwingConstants.CENTER);
        btnAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_24.png"))); // NOI18N
        btnAlterar.setToolTipText("Alterar - F4");
        btnAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                aoClicarAlterar(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                entrarDestaqueAlterar(evt);
            }
            public void mouseExited(MouseEvent evt) {
                sairDestaqueAlterar(evt);
            }
        });
        btnRemover.setBackground(new Color(255, 255, 255));
        btnRemover.setHorizontalAlignment(SwingConstants.CENTER);
        btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_24.png"))); // NOI18N
        btnRemover.setToolTipText("Remover - F5");
        btnRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                aoClicarRemover(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                entrarDestaqueRemover(evt);
            }
            public void mouseExited(MouseEvent evt) {
                sairDestaqueRemover(evt);
            }
        });
        btnFechar.setBackground(new Color(255, 255, 255));
        btnFechar.setHorizontalAlignment(SwingConstants.CENTER);
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/fechar_24.png"))); // NOI18N
        btnFechar.setToolTipText("Fechar - F12");
        btnFechar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                aoClicarFechar(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                entrarDestaqueFechar(evt);
            }
            public void mouseExited(MouseEvent evt) {
                sairDestaqueFechar(evt);
            }
        });
        GroupLayout layoutBotoes = new GroupLayout(panelBotoes);
        panelBotoes.setLayout(layoutBotoes);
        layoutBotoes.setHorizontalGroup(layoutBotoes.createParallelGroup(GroupLayout.LEADING).add(layoutBotoes.createSequentialGroup().addContainerGap().add(btnIncluir, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnAlterar, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnRemover, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnFechar, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addContainerGap(317, Short.MAX_VALUE)));
        layoutBotoes.setVerticalGroup(layoutBotoes.createParallelGroup(GroupLayout.LEADING).add(layoutBotoes.createSequentialGroup().add(layoutBotoes.createParallelGroup(GroupLayout.BASELINE, false).add(btnFechar, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE).add(btnAlterar, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE).add(btnIncluir, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE).add(btnRemover, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        painelFichas.getContentContainer().add(panelBotoes, BorderLayout.SOUTH);
        scrollTabela.setBorder(BorderFactory.createLineBorder(new Color(212, 208, 200)));
        tabela.setFont(new Font("Dialog", 0, 10));
        // Placeholder model with four empty columns; atualizarGrid replaces it in the constructor
        // before the panel is shown.
        tabela.setModel(new DefaultTableModel(new Object[][] {{null, null, null, null}, {null, null, null, null}, {null, null, null, null}, {null, null, null, null}}, new String[] {"Title 1", "Title 2", "Title 3", "Title 4"}));
        tabela.setSelectionBackground(new Color(78, 138, 254));
        scrollTabela.setViewportView(tabela);
        painelFichas.getContentContainer().add(scrollTabela, BorderLayout.CENTER);
        painelConteudo.add(painelFichas, BorderLayout.CENTER);
        add(painelConteudo, BorderLayout.CENTER);
    }

    /**
     * Each of the following small handlers forwards one UI event to the method that does the work.
     */
    private void aoClicarReordenar(MouseEvent evt)
    {
        reordenarFichas();
    }

    private void aoSelecionarPpa(ActionEvent evt)
    {
        carregarAnosPpa();
    }

    private void aoClicarImportar(MouseEvent evt)
    {
        // A disabled EddyLinkLabel still receives mouse clicks, so this test keeps a disabled link
        // from importing.
        if (linkImportar.isEnabled()) importarFichasPpa();
    }

    private void aoClicarImprimir(MouseEvent evt)
    {
        exibirRelatorio2();
    }

    /**
     * The enter and exit pairs toggle a hover border on whichever toolbar label raised the event,
     * using the event source so the same code serves each label.
     */
    private void sairDestaqueFechar(MouseEvent evt)
    {
        Util.flipBorder((JComponent) evt.getSource(), false);
    }

    private void entrarDestaqueFechar(MouseEvent evt)
    {
        Util.flipBorder((JComponent) evt.getSource(), true);
    }

    private void aoClicarFechar(MouseEvent evt)
    {
        fechar();
    }

    private void sairDestaqueRemover(MouseEvent evt)
    {
        Util.flipBorder((JComponent) evt.getSource(), false);
    }

    private void entrarDestaqueRemover(MouseEvent evt)
    {
        Util.flipBorder((JComponent) evt.getSource(), true);
    }

    private void aoClicarRemover(MouseEvent evt)
    {
        excluirItem();
    }

    private void sairDestaqueAlterar(MouseEvent evt)
    {
        Util.flipBorder((JComponent) evt.getSource(), false);
    }

    private void entrarDestaqueAlterar(MouseEvent evt)
    {
        Util.flipBorder((JComponent) evt.getSource(), true);
    }

    private void aoClicarAlterar(MouseEvent evt)
    {
        abrirAlteracao();
    }

    private void aoPressionarIncluir(MouseEvent evt)
    {
    }

    private void sairDestaqueIncluir(MouseEvent evt)
    {
        Util.flipBorder((JComponent) evt.getSource(), false);
    }

    private void entrarDestaqueIncluir(MouseEvent evt)
    {
        Util.flipBorder((JComponent) evt.getSource(), true);
    }

    private void aoClicarIncluir(MouseEvent evt)
    {
        abrirInclusao();
    }

    private void aoMudarOrdenacao(ActionEvent evt)
    {
        // The guard keeps this from running while the flag is true; preencherFiltros adds items to
        // comboOrdenar and so fires this listener.
        if (!inicializando) pesquisar();
    }

    private void aoClicarBuscar(ActionEvent evt)
    {
        pesquisar();
    }

    /**
     * Order matters: components first, then the context fields, then the result set whose metadata
     * montarConsulta needs, then the combos, and last the grid.
     */
    public FichaReceita(Callback callback, Acesso acesso, String idOrgao, int exercicio, String descricaoOrgao, boolean usuarioAdmin, int contexto)
    {
        inicializarComponentes();

        this.acesso = acesso;
        this.callback = callback;
        this.idOrgao = idOrgao;
        this.exercicio = exercicio;
        this.descricaoOrgao = descricaoOrgao;
        this.usuarioAdmin = usuarioAdmin;
        this.contexto = contexto;

        // Non-admin users do not see the PPA, year, import, print and renumber options;
        // exibirMenuOrcamento can show them again.
        if (!usuarioAdmin) painelOrcamento.setVisible(false);

        acrescentarFiltro(consultaBase);
        // Runs the base query without the organ filter, just to give montarConsulta column
        // metadata for the first search.
        resultado = acesso.getQuery(consultaBase);
        // Fills the filter and sort combos and the PPA list; carregarPpas, through the comboPpa
        // listener, also fills the years.
        preencherFiltros();
        atualizarGrid();
    }

    /**
     * Shows the budget section regardless of usuarioAdmin; import and renumber still check that
     * flag themselves.
     */
    public void exibirMenuOrcamento()
    {
        painelOrcamento.setVisible(true);
    }

    private void pesquisar()
    {
        atualizarGrid();
    }

    /**
     * Keyboard entry points that follow the toolbar tooltips: F3 include, F4 alter, F5 remove, F12
     * close, each taking the same path as the matching click.
     */
    public void eventoF3()
    {
        abrirInclusao();
    }

    public void eventoF4()
    {
        abrirAlteracao();
    }

    public void eventoF5()
    {
        excluirItem();
    }

    public void eventoF12()
    {
        fechar();
    }

    /**
     * Deletes the selected ficha by its full key, then closes the numbering gap so the following
     * fichas move down by one.
     */
    private void excluirItem()
    {
        if (tabela.getSelectedRow() != -1)
        {
            String[] opcoes = {"Sim", "Não"};
            // Option 0 is "Sim"; closing the dialog returns -1, which, like "Não", leaves the row
            // in place.
            int resposta = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);

            if (resposta == 0)
            {
                String condicoes = "";
                // The selected view row indexes straight into linhas, which holds keys in grid
                // order.
                String[] linha = (String[]) linhas.get(tabela.getSelectedRow());

                // Builds "ID_EXERCICIO = a AND ID_ORGAO = b AND ID_FICHA = c" from the key values,
                // in camposChave order.
                for (int indice = 0; indice < camposChave.length; indice++)
                {
                    if (condicoes.equals(""))
                    {
                        condicoes = camposChave[indice] + " = " + linha[indice];
                    }
                    else
                    {
                        condicoes = condicoes + " AND " + camposChave[indice] + " = " + linha[indice];
                    }
                }

                String sqlExclusao = "DELETE FROM " + tabelaFichaReceita + " WHERE " + condicoes;
                System.out.println("SQL da exclusao: " + Util.quotarStr(sqlExclusao));

                // On failure the grid and numbering are left as they were, and the message points
                // to dependent rows.
                if (!acesso.executarSQL(sqlExclusao))
                {
                    JOptionPane.showMessageDialog(this, "Falha ao remover item. Verifique se há dependências.", "Erro", JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    // linha[2] is the deleted ficha number; deleting ficha 5 calls
                    // decrementarFichas(6), which renumbers 6 to 5, then 7 to 6, and so on.
                    decrementarFichas((Integer.parseInt(linha[2])) + 1);
                    atualizarGrid();
                }
            }
        }
        else
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Appends " WHERE " plus the organ and year condition; condicaoOrgao always returns a
     * non-empty string, so the WHERE is always added.
     */
    private String acrescentarFiltro(String consulta)
    {
        String condicao = condicaoOrgao();
        String resultado;

        if (condicao.length() > 0)
        {
            resultado = consulta + " WHERE " + condicao;
        }
        else
        {
            resultado = consulta;
        }

        return resultado;
    }

    /**
     * Hides the table area and adds the form to this BorderLayout panel with no constraint, which
     * places it in the centre; the callback reloads the grid.
     */
    private void abrirInclusao()
    {
        FichaReceitaCad cadastro = new FichaReceitaCad(this, new Callback() {
            public void acao()
            {
                atualizarGrid();
            }
        }, acesso, idOrgao, exercicio + "", descricaoOrgao, contexto);
        painelConteudo.setVisible(false);
        add(cadastro);

        cadastro.setVisible(true);
        cadastro.requestFocus();
    }

    /**
     * Same as abrirInclusao, but also passes the selected row's key values so the form opens on
     * that ficha.
     */
    private void abrirAlteracao()
    {
        if (tabela.getSelectedRow() != -1)
        {
            String[] linha = (String[]) linhas.get(tabela.getSelectedRow());
            FichaReceitaCad cadastro = new FichaReceitaCad(this, new Callback() {
                public void acao()
                {
                    atualizarGrid();
                }
            }, acesso, linha, idOrgao, exercicio + "", descricaoOrgao, contexto);
            painelConteudo.setVisible(false);
            add(cadastro);

            cadastro.setVisible(true);
            cadastro.requestFocus();
        }
        else
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Each PPA becomes an item labelled "ANO1 - ANO4" whose id is ID_PPA; adding the first one
     * triggers carregarAnosPpa.
     */
    private void carregarPpas()
    {
        Vector matrizPpa = acesso.getMatrizPura("SELECT ID_PPA, ANO1, ANO4 FROM PPA");

        for (int indice = 0; indice < matrizPpa.size(); indice++)
        {
            Object[] linha = (Object[]) matrizPpa.get(indice);
            CampoValor item = new CampoValor(linha[1] + " - " + linha[2], linha[0].toString());
            comboPpa.addItem(item);
        }
    }

    /**
     * Replaces the year list with the four years of the selected PPA, in column order; the import
     * later uses the year's position, not its text.
     */
    private void carregarAnosPpa()
    {
        // The PPA id comes from the CampoValor stored by carregarPpas.
        String idPpa = ((CampoValor) comboPpa.getSelectedItem()).getId();
        String sql = "SELECT ANO1, ANO2, ANO3, ANO4 FROM PPA WHERE ID_PPA = " + idPpa;
        ResultSet consultaAnos = acesso.getQuery(sql);

        // a lista de anos reflete apenas o PPA selecionado
        comboAno.removeAllItems();

        try
        {
            // Only the first row is read; when the PPA is not found, the year list stays empty.
            if (consultaAnos.next())
            {
                comboAno.addItem(consultaAnos.getString(1));
                comboAno.addItem(consultaAnos.getString(2));
                comboAno.addItem(consultaAnos.getString(3));
                comboAno.addItem(consultaAnos.getString(4));
            }
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter PPA. " + e);
        }
    }

    /**
     * Combos are filled in array order, so each combo index matches the parallel field array.
     */
    private void preencherFiltros()
    {
        for (int indice = 0; indice < camposFiltro.length; indice++)
        {
            comboFiltro.addItem(rotulosFiltro[indice]);
        }

        for (int indice = 0; indice < camposOrdenar.length; indice++)
        {
            comboOrdenar.addItem(rotulosOrdenar[indice]);
        }

        carregarPpas();
    }

    /**
     * Builds and runs the query, gets the display matrix and a new linhas, then clears, fills,
     * sizes and aligns the table.
     */
    private void atualizarGrid()
    {
        // montarConsulta reads the previous resultado's metadata before this assignment replaces
        // it.
        resultado = acesso.getQuery(montarConsulta());
        linhas = new Vector();
        // FormatadorNumeroFicha formats the cells as they are read; camposChave tells getMatriz
        // which key values to put into linhas.
        Vector matriz = acesso.getMatriz(resultado, cabecalhos.length, new FormatadorNumeroFicha(), colunasOcultas.length, camposChave, linhas);
        Util.limparGrid(tabela);
        Util.preencherGrid(tabela, cabecalhos, colunasOcultas, matriz);
        Util.ajustarTamanhoColunas(larguras, tabela);
        Util.alinharColunas(tabela, cabecalhos.length, resultado);
    }

    /**
     * Restricts rows to the panel's organ and exercise year; the organ id is quoted because it is
     * a string.
     */
    private String condicaoOrgao()
    {
        return "ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = " + exercicio;
    }

    /**
     * Result is consultaBase + " WHERE <organ and year>", then " AND <field> <op> <value>" when
     * there is search text, then " ORDER BY <field>" when a sort is chosen.
     */
    private String montarConsulta()
    {
        String textoBusca = campoBusca.getText();
        String consulta = consultaBase;
        // Produces " WHERE ID_ORGAO = ... AND ID_EXERCICIO = ..." because the input is empty, so
        // the search condition is joined with AND.
        String clausulaOrgao = acrescentarFiltro("");
        String sqlMontada = consulta + clausulaOrgao;

        try
        {
            if (comboFiltro.getSelectedIndex() != -1)
            {
                String campo = camposFiltro[comboFiltro.getSelectedIndex()];
                int indice = -1;
                // The column type comes from the last result set, so the filter field must exist
                // there under the same name.
                int columnType = resultado.getMetaData().getColumnType(resultado.findColumn(campo));

                if (!textoBusca.equals(""))
                {
                    String conector;

                    if (clausulaOrgao.length() == 0)
                    {
                        conector = sqlMontada + " WHERE ";
                    }
                    else
                    {
                        conector = sqlMontada + " AND ";
                    }

                    String curinga = "";
                    String operador;

                    // Text columns get LIKE with a trailing wildcard: searching RECEITA for "IPTU"
                    // becomes "R.NOME LIKE" followed by the formatted "IPTU%", matching names that
                    // start with it; other types use exact equality.
                    if ((columnType == Types.VARCHAR) || (columnType == Types.CHAR))
                    {
                        operador = " LIKE ";
                        curinga = "%";
                    }
                    else
                    {
                        operador = " = ";
                    }

                    // RECEITA is a select alias, so it is replaced by R.NOME here; the ORDER BY
                    // below keeps the field name as listed.
                    sqlMontada = conector + (campo.equals("RECEITA") ? "R.NOME" : campo) + operador + Util.formatarValor(columnType, textoBusca + curinga);
                }
            }

            // Sorting is always ascending on the chosen field.
            if (comboOrdenar.getSelectedIndex() != -1)
            {
                sqlMontada = sqlMontada + " ORDER BY " + camposOrdenar[comboOrdenar.getSelectedIndex()];
            }

            System.out.println("SQL da busca: '" + sqlMontada + "'");

            return sqlMontada;
        }
        catch (Exception e)
        {
            // On any error the user is told and an empty SQL string is returned to atualizarGrid.
            JOptionPane.showMessageDialog(this, "Erro ao gerar busca. Mensagem: '" + e + "'.", "Erro", JOptionPane.ERROR_MESSAGE);
            return "";
        }
    }

    /**
     * Removes this panel from its parent before running the callback, so the callback already sees
     * the parent without it.
     */
    private void fechar()
    {
        getParent().remove(this);
        if (callback != null) callback.acao();
    }

    /**
     * Re-adds the table, its titled panel and the content panel to their containers, since a form
     * may have been added in the centre, then makes the content visible again, undoing the hide
     * from include or alter.
     */
    public void exibirPanel()
    {
        painelFichas.getContentContainer().add(scrollTabela, BorderLayout.CENTER);        
        painelConteudo.add(painelFichas, BorderLayout.CENTER);
        add(painelConteudo, BorderLayout.CENTER);
        
        painelConteudo.setVisible(true);        
    }

    /**
     * Cell callback for getMatriz: blank or null values become a single space, and the first
     * column, the ficha number, is padded to three digits.
     */
    private class FormatadorNumeroFicha implements CallbackMatriz
    {
        public Object Callback(ResultSet conjunto, int indice, Object valor)
        {
            if ((valor == null) || (valor.toString().length() == 0))
            {
                valor = new String(" ");
            }

            Object resultado = valor;

            switch (indice)
            {
                // Pattern "000" gives 7 → "007" and 42 → "042"; numbers of four or more digits
                // print in full.
                case 0:
                    DecimalFormat format = new DecimalFormat();
                    format.applyPattern("000");
                    resultado = format.format(Integer.parseInt(valor.toString()));
                    break;
            }

            return resultado;
        }
    }

    /**
     * Prints the revenue list for this organ and year; the two empty strings are passed through as
     * the report's other arguments.
     */
    private void exibirRelatorio2()
    {
        new RptListaFichaReceita(acesso,
                idOrgao, exercicio+"",
                "",
                "").exibirRelatorio();
    }

    /**
     * Creates one ficha of type 'O' per PPA_FONTE row of the chosen PPA, numbered from 1 in
     * ID_RECEITA order, with the budgeted value taken from the column for the chosen year.
     */
    private void importarFichasPpa()
    {
        if (usuarioAdmin)
        {
            if (comboPpa.getSelectedItem() == null)
            {
                JOptionPane.showMessageDialog(this, "Selecione um PPA!", "Atenção", JOptionPane.WARNING_MESSAGE);
            }
            else
            {
                String[] opcoes = {"Sim", "Não"};
                int resposta = JOptionPane.showOptionDialog(this, "Atenção, não faça a importação se as fichas já foram utilizadas no exercício corrente.\nDeseja importar os fichas de receita?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);

                if (resposta == 0)
                {
                    // The PPA's sources are read in ID_RECEITA order, and that order sets the
                    // ficha numbers.
                    String idPpa = ((CampoValor) comboPpa.getSelectedItem()).getId();
                    String sqlPpa = "SELECT F.ID_REGRECEITA, F.DIRETA1, F.DIRETA2, F.DIRETA3, F.DIRETA4 " +
                            " FROM PPA_FONTE F INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA WHERE F.ID_PPA = " + idPpa + " ORDER BY R.ID_RECEITA ";
                    System.out.println(sqlPpa);
                    Vector fontes = acesso.getVector(sqlPpa);

                    try
                    {
                        int coluna;
                        int seq = 1;

                        // Year position 0..3 selects DIRETA1..DIRETA4, which are columns 1..4 of
                        // each source row; any other index, including -1 when no year is listed,
                        // falls to column 4.
                        if (comboAno.getSelectedIndex() == 0)
                        {
                            coluna = 1;
                        }
                        else if (comboAno.getSelectedIndex() == 1)
                        {
                            coluna = 2;
                        }
                        else if (comboAno.getSelectedIndex() == 2)
                        {
                            coluna = 3;
                        }
                        else
                        {
                            coluna = 4;
                        }

                        for (int indice = 0; indice < fontes.size(); indice++)
                        {
                            Object[] linha = (Object[]) fontes.get(indice);

                            // Each source row becomes one ficha: for example, the third source row
                            // gets ID_FICHA 3 with the value from the chosen year column.
                            String sqlInsert = "INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, VL_ORCADA, TIPO_FICHA)\n" +
                                    "VALUES (" + exercicio + ", " + Util.quotarStr(idOrgao) + ", " + seq + ", " + linha[0].toString() + ", " + linha[coluna].toString() + ", 'O')";

                            // The first failed insert ends the loop with an exception; rows
                            // inserted before it are not removed by this method.
                            if (!acesso.executarSQL(sqlInsert))
                            {
                                throw new Exception("Falha ao inserir ficha " + seq + ".");
                            }
                            seq++;
                        }

                    }
                    catch (Exception e)
                    {
                        System.out.println("Falha ao importar fichas do ppa. " + e);
                        JOptionPane.showMessageDialog(this, "Falha ao importar fichas do PPA. Mensagem: '" + e + "'.", "Erro", JOptionPane.ERROR_MESSAGE);
                    }

                    // The grid is reloaded after success and after failure, so any rows that were
                    // inserted show up.
                    atualizarGrid();
                }
            }
        }
        else
        {
            Util.mensagemAlerta("Para fazer a importação do PPA você precisa ter permissões de administrador.");
        }
    }

    /**
     * Recursive shift: if ficha n exists for this organ and year, it becomes n-1 and the call
     * repeats for n+1; it stops at the first number that is absent.
     */
    private void decrementarFichas(int ficha)
    {
        String condicao = "ID_EXERCICIO = " + exercicio + " AND " +
                "ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND " +
                "ID_FICHA = " + ficha;

        // No row with this number ends the chain, so the shift stops at the first gap above the
        // deleted ficha.
        if (acesso.nItens(tabelaFichaReceita, condicao) == 0)
        {
            return;
        }
        
        // Changes one number per call; going upward means the target n-1 is always the number just
        // freed.
        String sql = "UPDATE "+tabelaFichaReceita+" SET ID_FICHA = " + (ficha - 1) + " WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = " + exercicio + " AND ID_FICHA = " + ficha;
        
        acesso.executarSQL(sql);
        decrementarFichas(ficha + 1);
    }
    
    /**
     * Renumbers this organ and year's fichas in one transaction: fichas of type 'O' that join a
     * revenue get 1..n in ID_RECEITA order, and the rest get the numbers after them.
     */
    private void reordenarFichas()
    {
        if (usuarioAdmin)
        {
            String[] opcoes = {"Sim", "Não"};
            int resposta = JOptionPane.showOptionDialog(null, "Atenção, não faça a reordenação se as fichas já foram utilizadas no exercício corrente.\nAs fichas serão renumaradas pela sub-alínea. Deseja Continuar?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);

            if (resposta == 0)
            {
                // The progress dialog gets its maximum from the count of type-'O' fichas and moves
                // one step for each ficha renumbered in the first pass.
                DlgProgresso progresso = new DlgProgresso(null);
                progresso.setTitle("Renumerar");
                progresso.getLabel().setText("Preparando...");
                progresso.setVisible(true);

                progresso.getLabel().setText("Renumerando fichas...");
                // A separate connection keeps every step inside one commit or rollback.
                Connection connection = acesso.novaTransacao();

                try
                {
                    try
                    {
                        Statement statement;
                        ResultSet rs;
                        ResultSet selecao;

                        // joga tudo 1 milhão pra cima pra evitar conflito de comandos seguintes

                        statement = connection.createStatement();
                        // The offset lifts every current number out of the 1..n range, so
                        // assigning 1, 2, 3 in the next loops cannot clash with a ficha not yet
                        // renumbered.
                        statement.executeUpdate("UPDATE CONTABIL_FICHA_RECEITA SET ID_FICHA = ID_FICHA + 1000000 WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) +
                                " AND ID_EXERCICIO = " + exercicio);
                        statement.close();

                        // conta

                        String sqlContagem = "SELECT count(*) FD FROM CONTABIL_FICHA_RECEITA FD " +
                                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FD.ID_REGRECEITA " +
                                "WHERE FD.TIPO_FICHA = 'O' AND FD.ID_EXERCICIO = " + exercicio +
                                " AND FD.ID_ORGAO = " + Util.quotarStr(idOrgao);

                        // The count uses the same join and filters as the cursor below, so the
                        // progress bar ends full.
                        rs = connection.createStatement().executeQuery(sqlContagem);
                        rs.next();
                        progresso.setMaxProgress(rs.getInt(1));
                        rs.getStatement().close();

                        // cursor dos dados

                        String sqlSelecao = "SELECT FD.ID_FICHA, FD.ID_ORGAO FROM CONTABIL_FICHA_RECEITA FD " +
                                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FD.ID_REGRECEITA " +
                                "WHERE FD.TIPO_FICHA = 'O' AND FD.ID_EXERCICIO = " + exercicio +
                                " AND FD.ID_ORGAO = " + Util.quotarStr(idOrgao) +
                                " ORDER BY D.ID_RECEITA"
                                ;
                        // Each row is read with its offset number, which is used to find and
                        // update that single row.
                        selecao = connection.createStatement().executeQuery(sqlSelecao);

                        int ordem = 0;

                        while (selecao.next())
                        {
                            Statement comando = connection.createStatement();
                            progresso.setProgress(progresso.getProgress() + 1);

                            // Example: three type-'O' fichas now at 1000004, 1000001 and 1000009,
                            // read in ID_RECEITA order, become 1, 2 and 3.
                            comando.executeUpdate("UPDATE CONTABIL_FICHA_RECEITA SET ID_FICHA = " + (ordem + 1) + " WHERE " +
                                    "ID_FICHA = " + selecao.getInt(1) +
                                    " AND ID_ORGAO = " + Util.quotarStr(selecao.getString(2)) +
                                    " AND ID_EXERCICIO = " + exercicio);
                            comando.close();

                            ordem++;
                        }

                        selecao.getStatement().close();

                        // fichas restantes recebem a numeração seguinte

                        selecao = connection.createStatement().executeQuery("SELECT ID_FICHA FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) +
                                " AND ID_EXERCICIO = " + exercicio + " AND ID_FICHA >= 1000000 ORDER BY ID_FICHA");

                        // Rows still at or above the offset are those the first pass skipped;
                        // ordem carries on from it, so with three renumbered, the next one becomes
                        // 4.
                        while (selecao.next())
                        {
                            Statement comando = connection.createStatement();
                            comando.executeUpdate("UPDATE CONTABIL_FICHA_RECEITA SET ID_FICHA = " + (ordem + 1) + " WHERE " +
                                    "ID_FICHA = " + selecao.getInt(1) +
                                    " AND ID_ORGAO = " + Util.quotarStr(idOrgao) +
                                    " AND ID_EXERCICIO = " + exercicio);
                            comando.close();

                            ordem++;
                        }

                        selecao.getStatement().close();
                        // Commits only after both passes; the dialog is closed on this path.
                        connection.commit();
                        progresso.dispose();
                    }
                    catch (SQLException e)
                    {
                        try
                        {
                            // On any SQL error the whole renumbering is undone, so no ficha is
                            // left with an offset number; a failed rollback is rethrown unchecked.
                            connection.rollback();
                        }
                        catch (SQLException e1)
                        {
                            throw new RuntimeException(e1);
                        }

                        Util.erro("Falha ao renumerar fichas.", e);
                    }
                }
                finally
                {
                    try
                    {
                        // Closed in every case; a failure to close is rethrown as an unchecked
                        // exception.
                        connection.close();
                    }
                    catch (SQLException e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        else
        {
            Util.mensagemAlerta("Para reordenar as fichas você precisa ter permissões de administrador.");
        }
    }
}
