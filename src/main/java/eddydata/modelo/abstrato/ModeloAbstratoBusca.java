/*
 * A list screen for one record table, with a single-selection grid and a side panel of include,
 * alter, delete and close links, filter and sort controls. The subclass supplies the table name,
 * SELECT, column titles, filter and sort fields and key columns through the abstract hooks. The
 * first preencherGrid() call runs configurar() once to create the columns and fill the combos.
 * Each reload then builds SQL in montarSql() and replaces the row keys in chaves in step with the
 * grid rows. The F3, F4, F5 and F12 handlers act only while gridVisivel is true, so they do
 * nothing while exibirGrid(false) has the grid hidden.
 */
package eddydata.modelo.abstrato;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyPanel;
import componente.Util;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.List;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

/**
 * Tela de lista de um cadastro: grade com os registros, filtro, ordenacao e as acoes incluir
 * (F3), alterar (F4), excluir (F5) e fechar (F12). A subclasse informa a tabela, o SELECT, as
 * colunas, os campos de filtro e ordenacao e a chave; abre o formulario em inserir/alterar
 * (escondendo a grade com exibirGrid(false)) e chama preencherGrid() depois de montada.
 */
public abstract class ModeloAbstratoBusca extends HotkeyPanel {

    private final Acesso acesso;
    private final String titulo;
    /**
     * Model behind the grid. Columns are added once in configurar(); rows are cleared and refilled
     * on every load by the static preencherGrid.
     */
    private final EddyTableModel modelo = new EddyTableModel();
    /**
     * Holds one String[] of SQL literals per grid row, at the same index as the model row.
     * getChaveSelecao() and excluir() read it to find the selected record.
     */
    private Vector chaves = new Vector();
    /**
     * Set at the end of configurar(). The comboOrdenar listener checks it, so action events fired
     * while the combos are being filled don't start a reload in the middle of setup.
     */
    private boolean configurado;
    /**
     * Mirrors the last exibirGrid() argument. Every hotkey handler checks it.
     */
    private boolean gridVisivel = true;

    private JPanel painelLateral;
    private JXTitledPanel painelOpcoes;
    private JPanel painelSubmenus;
    private EddyLinkLabel linkIncluir;
    private EddyLinkLabel linkAlterar;
    private EddyLinkLabel linkExcluir;
    private EddyLinkLabel linkFechar;
    private JPanel painelPesquisar;
    private JLabel labelPesquisar;
    private JLabel labelFiltrar;
    private JComboBox comboFiltrar;
    private JLabel labelBusca;
    private JTextField campoBusca;
    private JButton botaoBuscar;
    private JLabel labelOrdenar;
    private JComboBox comboOrdenar;
    private JPanel painelConteudo;
    private JXTitledPanel painelLista;
    private JScrollPane rolagemTabela;
    private JTable tabela;

    /**
     * Only builds the widgets. The grid stays empty and unconfigured until the subclass calls
     * preencherGrid().
     */
    public ModeloAbstratoBusca(Acesso acesso, String titulo) {
        this.acesso = acesso;
        this.titulo = titulo;
        initComponents();
    }

    // ===== Ganchos da subclasse ===== //

    /** Condicao fixa do WHERE da grade, ou null. */
    protected abstract String condicoesSqlGrid();

    /**
     * Runs from F3 or the Incluir link, only while the grid is visible.
     */
    protected abstract void inserir();

    /**
     * Runs from F4, the Alterar link or a double click on a row, only while the grid is visible.
     */
    protected abstract void alterar();

    /**
     * Table name placed after DELETE FROM in excluir().
     */
    protected abstract String getTabela();

    /** Titulos das colunas exibidas (as primeiras colunas do SELECT). */
    protected abstract String[] getGridColunas();

    /** SELECT da grade, sem WHERE; apos as colunas exibidas vem as da chave. */
    protected abstract String getGridSql();

    /**
     * Width i applies to model column i, counting extra columns. A null or shorter array leaves
     * the remaining columns at their default width.
     */
    protected abstract int[] getGridColunasTamanho();

    /**
     * Each name becomes a comboFiltrar item. Its index selects the field in getFiltrarCampos() and
     * the type in getFiltrarTipo().
     */
    protected abstract String[] getFiltrarNomes();

    protected abstract String[] getFiltrarCampos();

    /** Tipos (java.sql.Types) dos campos de filtro; null, curto ou -99 usa o tipo da coluna. */
    protected abstract int[] getFiltrarTipo();

    /**
     * Each name becomes a comboOrdenar item. Its index selects the ORDER BY expression in
     * getOrdenarCampos().
     */
    protected abstract String[] getOrdenarNomes();

    protected abstract String[] getOrdenarCampos();

    /** Colunas do SELECT que formam a chave do registro (na ordem do DELETE). */
    protected abstract String[] getChavePrimaria();

    /** Consulta antes de excluir o registro da chave; false cancela a exclusao. */
    protected abstract boolean remover(String[] chave);

    /**
     * Runs after the panel has been removed from its parent, if it had one.
     */
    protected abstract void aoFechar();

    /** Titulos de colunas exibidas alem das de getGridColunas (vem logo apos elas no SELECT). */
    protected String[] getColunasExtras() {
        // Null adds no extra columns. configurar() appends these titles after those of
        // getGridColunas().
        return null;
    }

    /**
     * Runs only after the DELETE succeeds, and before the grid is reloaded.
     */
    protected void aposRemover(String[] chave) {
    }

    // ===== Tela ===== //

    private void initComponents() {
        // Creates every widget first. The layout below puts painelLateral on the west and
        // painelConteudo in the center.
        painelLateral = new JPanel();
        painelOpcoes = new JXTitledPanel();
        painelSubmenus = new JPanel();
        linkIncluir = new EddyLinkLabel();
        linkAlterar = new EddyLinkLabel();
        linkExcluir = new EddyLinkLabel();
        linkFechar = new EddyLinkLabel();
        painelPesquisar = new JPanel();
        labelPesquisar = new JLabel();
        labelFiltrar = new JLabel();
        comboFiltrar = new JComboBox();
        labelBusca = new JLabel();
        campoBusca = new JTextField();
        botaoBuscar = new JButton();
        labelOrdenar = new JLabel();
        comboOrdenar = new JComboBox();
        painelConteudo = new JPanel();
        painelLista = new JXTitledPanel();
        rolagemTabela = new JScrollPane();
        tabela = new JTable();

        setLayout(new BorderLayout());

        painelLateral.setLayout(new BorderLayout());
        painelLateral.setPreferredSize(new Dimension(161, 150));
        painelLateral.setBorder(BorderFactory.createLineBorder(Color.WHITE, 3));

        painelOpcoes.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        painelOpcoes.setTitle("Opções");
        painelOpcoes.setTitleDarkBackground(new Color(0, 102, 0));
        painelOpcoes.setTitleLightBackground(new Color(51, 255, 51));

        // A click on a link runs the same eventoFx method as its hotkey, so mouse and keyboard
        // both pass the gridVisivel check.
        configurarLink(linkIncluir, "F3 - Incluir", "/img/incluir_16.png", this::eventoF3);
        configurarLink(linkAlterar, "F4 - Alterar", "/img/alterar_16.png", this::eventoF4);
        configurarLink(linkExcluir, "F5 - Excluir", "/img/excluir_16.png", this::eventoF5);
        configurarLink(linkFechar, "F12 - Fechar", "/img/cancelar_16.png", this::eventoF12);

        painelPesquisar.setBackground(new Color(230, 225, 216));
        painelPesquisar.setLayout(new BorderLayout());
        labelPesquisar.setFont(new Font("Arial", 1, 11));
        labelPesquisar.setText(" Pesquisar");
        labelPesquisar.setPreferredSize(new Dimension(120, 25));
        painelPesquisar.add(labelPesquisar, BorderLayout.CENTER);

        labelFiltrar.setFont(new Font("Dialog", 0, 11));
        labelFiltrar.setText("Filtrar por:");
        comboFiltrar.setFont(new Font("Dialog", 0, 11));
        labelBusca.setFont(new Font("Dialog", 0, 11));
        labelBusca.setText("Busca:");
        campoBusca.setFont(new Font("Dialog", 0, 11));
        // Enter in the search field reloads the grid. montarSql() reads this text each time.
        campoBusca.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    preencherGrid();
                }
            }
        });
        botaoBuscar.setFont(new Font("Dialog", 0, 11));
        botaoBuscar.setMnemonic('B');
        botaoBuscar.setText("Buscar");
        botaoBuscar.addActionListener(evt -> preencherGrid());
        labelOrdenar.setFont(new Font("Dialog", 0, 11));
        labelOrdenar.setText("Ordenar por:");
        comboOrdenar.setFont(new Font("Dialog", 0, 11));
        // Changing the sort order reloads at once, but only after configurar() has finished.
        comboOrdenar.addActionListener(evt -> {
            if (configurado) {
                preencherGrid();
            }
        });

        GroupLayout opcoesLayout = new GroupLayout(painelOpcoes.getContentContainer());
        painelOpcoes.getContentContainer().setLayout(opcoesLayout);
        opcoesLayout.setHorizontalGroup(opcoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelPesquisar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(opcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(opcoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(linkIncluir, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                .add(linkAlterar, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                .add(linkExcluir, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                .add(linkFechar, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                .add(labelFiltrar)
                .add(comboFiltrar, 0, 131, Short.MAX_VALUE)
                .add(labelBusca)
                .add(campoBusca, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, botaoBuscar)
                .add(labelOrdenar)
                .add(comboOrdenar, 0, 131, Short.MAX_VALUE))
                .addContainerGap()));
        opcoesLayout.setVerticalGroup(opcoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(opcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(linkIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(linkAlterar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(linkExcluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(linkFechar)
                .add(17, 17, 17)
                .add(painelPesquisar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelFiltrar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboFiltrar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelBusca)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoBusca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoBuscar)
                .add(17, 17, 17)
                .add(labelOrdenar)
                .add(2, 2, 2)
                .add(comboOrdenar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Panels added through addSubmenu() stack vertically under the standard options.
        painelSubmenus.setLayout(new BoxLayout(painelSubmenus, BoxLayout.Y_AXIS));
        painelLateral.add(painelOpcoes, BorderLayout.CENTER);
        painelLateral.add(painelSubmenus, BorderLayout.SOUTH);
        add(painelLateral, BorderLayout.WEST);

        painelConteudo.setLayout(new BorderLayout());
        painelConteudo.setBackground(Color.WHITE);
        painelConteudo.setBorder(BorderFactory.createLineBorder(Color.WHITE, 3));
        painelLista.getContentContainer().setLayout(new BorderLayout());
        painelLista.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
        painelLista.setTitle(titulo);
        painelLista.setTitleDarkBackground(new Color(51, 153, 0));
        painelLista.setTitleFont(new Font("Dialog", 1, 11));
        painelLista.setTitleLightBackground(new Color(51, 153, 0));

        tabela.setFont(new Font("Dialog", 0, 11));
        // Single selection matches getChaveSelecao(), which reads only one row.
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabela.setModel(modelo);
        tabela.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // A double click behaves like F4, including the gridVisivel check.
                if (evt.getClickCount() == 2) {
                    eventoF4();
                }
            }
        });
        rolagemTabela.setViewportView(tabela);
        painelLista.getContentContainer().add(rolagemTabela, BorderLayout.CENTER);
        painelConteudo.add(painelLista, BorderLayout.CENTER);
        add(painelConteudo, BorderLayout.CENTER);
    }

    private void configurarLink(EddyLinkLabel link, String texto, String icone, Runnable acao) {
        link.setFont(new Font("Dialog", 0, 11));
        link.setText(texto);
        // The icon path is resolved on the classpath relative to this class's loader.
        link.setIcon(new javax.swing.ImageIcon(getClass().getResource(icone)));
        link.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                acao.run();
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
                // The hover border is switched on when the mouse enters and off when it leaves.
                Util.flipBorder(link, true);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                Util.flipBorder(link, false);
            }
        });
    }

    /** Acrescenta um painel de opcoes proprias da tela abaixo das opcoes padrao. */
    protected void addSubmenu(JPanel submenu) {
        // revalidate() makes the layout take in the new panel right away.
        painelSubmenus.add(submenu);
        revalidate();
    }

    /** Mostra a grade (true) ou a esconde para dar lugar a um formulario (false). */
    protected void exibirGrid(boolean exibir) {
        gridVisivel = exibir;
        if (exibir) {
            // Re-adding painelConteudo makes it the BorderLayout center component again, in case a
            // form took the center slot while the grid was hidden.
            add(painelConteudo, BorderLayout.CENTER);
        }
        painelLateral.setVisible(exibir);
        painelConteudo.setVisible(exibir);
        revalidate();
        repaint();
        if (exibir) {
            // Puts focus back on the table once the grid is shown.
            tabela.requestFocus();
        }
    }

    // ===== Acoes ===== //

    @Override
    protected void eventoF3() {
        // Ignored while exibirGrid(false) has the grid hidden. F4, F5 and F12 below use the same
        // check.
        if (gridVisivel) {
            inserir();
        }
    }

    @Override
    protected void eventoF4() {
        if (gridVisivel) {
            alterar();
        }
    }

    @Override
    protected void eventoF5() {
        if (gridVisivel) {
            excluir();
        }
    }

    @Override
    protected void eventoF12() {
        if (gridVisivel) {
            fechar();
        }
    }

    /**
     * The steps run in order, and any of them can stop the delete: get the selected key, get
     * confirmation, let the subclass veto through remover(), run the DELETE, call aposRemover(),
     * then reload.
     */
    private void excluir() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String[] opcoes = {"Sim", "Não"};
        // Only "Sim" (index 0) goes on. "Não" and closing the dialog (-1) both cancel.
        if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != 0) {
            return;
        }
        if (!remover(chave)) {
            return;
        }
        // Pairs key column i with literal i. This works because preencherGrid built each chave in
        // the same getChavePrimaria() order. For example, columns {ID, EXERCICIO} with literals 12
        // and 'X' give "ID = 12" and "EXERCICIO = 'X'", which Util.colocarAnd joins.
        Vector condicoes = new Vector();
        String[] colunas = getChavePrimaria();
        for (int i = 0; i < colunas.length; i++) {
            condicoes.add(colunas[i] + " = " + chave[i]);
        }
        // On failure the error shows the last database message and the grid is left as it was.
        if (!acesso.executarSQL("DELETE FROM " + getTabela() + " WHERE " + Util.colocarAnd(condicoes))) {
            Util.erro("Falha ao remover item. Verifique se há dependências.", acesso.getUltimaMensagem());
            return;
        }
        aposRemover(chave);
        preencherGrid();
    }

    private void fechar() {
        // With no parent there is nothing to remove, but aoFechar() still runs.
        if (getParent() != null) {
            getParent().remove(this);
        }
        aoFechar();
    }

    /** Chave (literais SQL) da linha selecionada, ou null sem selecao. */
    protected String[] getChaveSelecao() {
        // Returns null with no selection, or when the row index is beyond chaves. That happens
        // when the load stored fewer keys than rows, for example when getChavePrimaria() returned
        // null.
        int linha = tabela.getSelectedRow();
        if (linha == -1 || linha >= chaves.size()) {
            return null;
        }
        return (String[]) chaves.get(linha);
    }

    // ===== Grade ===== //

    private void configurar() {
        // Runs once, from the first preencherGrid(). It builds the columns, renderers and widths,
        // then fills both combos.
        String[] extras = getColunasExtras();
        String[] colunas = getGridColunas();
        // The column count is the grid titles plus the extras. With 3 titles and 1 extra, i = 3
        // takes extras[0].
        for (int i = 0; i < colunas.length + (extras == null ? 0 : extras.length); i++) {
            EddyTableModel.Column coluna = new EddyTableModel.Column();
            coluna.setColumn(i < colunas.length ? colunas[i] : extras[i - colunas.length]);
            modelo.addColumn(coluna);
        }
        int[] larguras = getGridColunasTamanho();
        for (int i = 0; i < modelo.getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            if (larguras != null && i < larguras.length) {
                tabela.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
            }
        }
        // Adding the first item to an empty combo selects it, so the first load uses filter 0 and
        // sort option 0.
        for (String nome : getFiltrarNomes()) {
            comboFiltrar.addItem(nome);
        }
        for (String nome : getOrdenarNomes()) {
            comboOrdenar.addItem(nome);
        }
        configurado = true;
    }

    /** Tipo do campo de filtro: o informado pela subclasse ou o da coluna no SELECT. */
    private int tipoFiltro(int indice, String campo, String sqlBase) {
        // A type given by the subclass wins unless it is -99. A null or shorter array, or -99,
        // falls back to the column type in the SELECT.
        int[] tipos = getFiltrarTipo();
        if (tipos != null && tipos.length > indice && tipos[indice] != -99) {
            return tipos[indice];
        }
        // Strips a table alias before matching, so "R.DATA" becomes "DATA".
        String rotulo = campo.substring(campo.lastIndexOf('.') + 1).trim();
        try {
            java.sql.PreparedStatement ps = acesso.prepareStatement(sqlBase);
            // Only the statement metadata is read; the query is not run. Any exception, including
            // a driver that returns no metadata, gives VARCHAR.
            ResultSetMetaData md = ps.getMetaData();
            int tipo = Types.VARCHAR;
            for (int i = 1; i <= md.getColumnCount(); i++) {
                // Matches the label or the name, ignoring case. With no match the type stays
                // VARCHAR.
                if (md.getColumnLabel(i).equalsIgnoreCase(rotulo) || md.getColumnName(i).equalsIgnoreCase(rotulo)) {
                    tipo = md.getColumnType(i);
                    break;
                }
            }
            ps.close();
            return tipo;
        } catch (Exception e) {
            return Types.VARCHAR;
        }
    }

    private String montarSql() {
        // The parts are added in this order: base SELECT, fixed condition, typed filter, ORDER BY.
        String sql = getGridSql();
        String condicao = condicoesSqlGrid();
        boolean temWhere = condicao != null && condicao.trim().length() > 0;
        if (temWhere) {
            sql += " WHERE " + condicao;
        }
        String busca = campoBusca.getText();
        int filtro = comboFiltrar.getSelectedIndex();
        // An empty search text or no selected filter adds no filter clause.
        if (busca.length() > 0 && filtro != -1) {
            String campo = getFiltrarCampos()[filtro];
            // The SQL built so far, including the fixed WHERE, is the statement whose metadata
            // gives the column type.
            int tipo = tipoFiltro(filtro, campo, sql);
            // VARCHAR and CHAR fields use LIKE with a trailing %, which is a prefix match; every
            // other type uses equality. For example, search "JO" on R.REQUERENTE gives
            // "R.REQUERENTE LIKE " plus Util.formatarValor(VARCHAR, "JO%"), while "12" on an
            // INTEGER field gives "= " plus formatarValor(INTEGER, "12").
            boolean texto = tipo == Types.VARCHAR || tipo == Types.CHAR;
            sql += (temWhere ? " AND " : " WHERE ") + campo + (texto ? " LIKE " : " = ")
                    + Util.formatarValor(tipo, busca + (texto ? "%" : ""));
        }
        if (comboOrdenar.getSelectedIndex() != -1) {
            sql += " ORDER BY " + getOrdenarCampos()[comboOrdenar.getSelectedIndex()];
        }
        return sql;
    }

    /** Recarrega a grade com o filtro e a ordenacao escolhidos. */
    protected void preencherGrid() {
        // Setup is lazy, so the subclass only has to call this method once its hooks can answer.
        if (!configurado) {
            configurar();
        }
        Vector novasChaves = new Vector();
        preencherGrid(acesso, modelo, montarSql(), getChavePrimaria(), novasChaves);
        // The keys are collected into a new Vector and swapped in only after the load, so chaves
        // always belongs to one load.
        chaves = novasChaves;
    }

    /**
     * Limpa o modelo e o preenche com o resultado do SQL: em cada linha as primeiras
     * colunas do SELECT (tantas quantas o modelo tem), gravadas por setValueAt, o que aplica os
     * filtros externos. Para cada linha acrescenta em chaves um String[] com os valores das
     * colunas colunasChave como literais SQL (textos entre aspas, numeros sem elas).
     */
    public static void preencherGrid(Acesso acesso, EddyTableModel modelo, String sql, String[] colunasChave, List chaves) {
        // Clears the old rows before running the query, so on a failure the grid shows only the
        // rows read before it.
        modelo.clearRows(true);
        try {
            ResultSet rs = acesso.getQuery(sql);
            ResultSetMetaData md = rs.getMetaData();
            // Copies only as many leading columns as both the model and the result set have. With
            // 3 titles and a SELECT of 3 shown plus 2 key columns, SELECT columns 1 to 3 go to the
            // grid and 4 to 5 serve only as keys.
            int colunas = Math.min(modelo.getColumnCount(), md.getColumnCount());
            while (rs.next()) {
                modelo.addRow();
                // addRow() appends, so the new row is the last one.
                int linha = modelo.getRowCount() - 1;
                for (int c = 0; c < colunas; c++) {
                    modelo.setValueAt(rs.getObject(c + 1), linha, c);
                }
                // A null colunasChave or chaves loads the rows without keys.
                if (colunasChave != null && chaves != null) {
                    String[] chave = new String[colunasChave.length];
                    for (int i = 0; i < colunasChave.length; i++) {
                        // Key columns are found by label through findColumn, so they need not sit
                        // at a fixed position in the SELECT.
                        int indice = rs.findColumn(colunasChave[i]);
                        chave[i] = literal(rs.getObject(indice), md.getColumnType(indice));
                    }
                    chaves.add(chave);
                }
            }
            // Closing the statement releases its result set once every row is read.
            rs.getStatement().close();
        } catch (Exception e) {
            // Any failure shows an error instead of being thrown, so callers go on with whatever
            // was loaded.
            Util.erro("Falha ao carregar a grade.", e);
        }
    }

    /**
     * Builds the literal that excluir() puts in the WHERE clause. Null gives NULL. The listed
     * numeric types stay unquoted, for example INTEGER 7 gives 7. Every other type, such as text
     * or dates, goes through Util.quotarStr.
     */
    private static String literal(Object valor, int tipo) {
        if (valor == null) {
            return "NULL";
        }
        switch (tipo) {
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return valor.toString();
            default:
                return Util.quotarStr(valor.toString());
        }
    }
}
