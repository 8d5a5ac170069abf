/*
 * Shows and edits a hierarchy of budget expense records stored in CONTABIL_DESPESA as a lazily
 * loaded Swing tree, with up to five levels under a root node that has no record behind it.
 * Top-level rows are read at construction, and each record node starts with one empty placeholder
 * child. Expanding a node replaces that placeholder with the rows whose ID_PARENTE is the node's
 * record id and whose NIVEL is its depth. Insert and alter lay two text fields over the selected
 * row, and save issues an INSERT or an UPDATE depending on the inserindo flag. Delete removes a
 * record and its descendants depth-first, and the edit-session fields carry state from the opening
 * call to salvar or ocultarEdicao.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyTextField;
import componente.HotkeyPanel;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

/**
 * Panel holding the options sidebar, the tree and the action buttons; the eventoF* overrides below
 * route function keys to the same actions as the buttons, matching the key names in the button
 * labels.
 */
public class Despesa extends HotkeyPanel {
   private JTree tree;
   private JButton btnAlterar;
   private JButton btnCancelar;
   private JButton btnExcluir;
   private JButton btnFechar;
   private JButton btnInserir;
   private JButton btnSalvar;
   private EddyLinkLabel linkImprimir;
   private JLabel lblCategoria;
   private JLabel lblLegenda;
   private JLabel lblNatureza;
   private JLabel lblGrupo;
   private JLabel lblElemento;
   private JLabel lblDesdobramento;
   private JLabel lblTitulo;
   private JPanel panelOpcoes;
   private JPanel panelCentro;
   private JPanel panelBotoes;
   private JPanel panelFechar;
   private JPanel panelLegenda;
   private JScrollPane scrollTree;
   private JSeparator separador;
   private JXTitledPanel titledPanel;
   private JPanel panelNorte;

   private Acesso acesso;
   private Callback callback;
   /**
    * Code mask with five dot-separated segments; the methods below pass the same literal pattern
    * straight to Util.mascarar and Util.desmascarar.
    */
   public static final String mascara = "0.0.00.00.00";

   /**
    * Set by the constructor; the parameter of the same name in excluirRecursivo shadows this
    * field.
    */
   private String parentId;

   /**
    * Last path reported by the selection listener; inserir takes its target node from here rather
    * than from the tree's current selection.
    */
   private TreePath caminhoSelecionado;
   /**
    * Set by inserir around its own expandPath so the expansion listener does not reload children
    * from the database, which would call removeAllChildren and drop the unsaved new node.
    */
   private boolean ignorarExpansao = false;

   /**
    * One renderer instance shared by every Despesa panel and installed on the tree by
    * carregarArvore.
    */
   public static final DespesaCellRenderer renderizar = new DespesaCellRenderer();

   /**
    * Inline editors laid over the selected row; criarCampos creates them hidden and mostrarEdicao
    * positions and shows them.
    */
   private EddyTextField campoCodigo;
   private EddyTextField campoNome;

   /**
    * editando is true while the inline fields are shown; inserindo makes salvar INSERT instead of
    * UPDATE and makes ocultarEdicao discard the pending node.
    */
   private boolean editando = false;
   private boolean inserindo = false;

   /**
    * Record id (ID_REGDESPESA) of the node opened by alterar; salvar uses it as the WHERE key of
    * the UPDATE and as the id of the relabelled node.
    */
   private String idSelecionado = null;

   /**
    * Unsaved node added by inserir; null outside an insert session and cleared by salvar once the
    * row is committed.
    */
   private DefaultMutableTreeNode nodoNovo;

   /**
    * Depth and parent record id for the pending insert, computed in inserir and written into NIVEL
    * and ID_PARENTE by salvar.
    */
   private int nivelNovo;
   private String idPai;

   /**
    * Builds the layout: an options sidebar with the legend on the west, and the tree in the center
    * with the title above it and the action buttons below it.
    */
   private void initComponents() {
      this.panelOpcoes = new JPanel();
      this.titledPanel = new JXTitledPanel();
      this.linkImprimir = new EddyLinkLabel();
      this.panelLegenda = new JPanel();
      this.lblLegenda = new JLabel();
      this.lblCategoria = new JLabel();
      this.lblNatureza = new JLabel();
      this.lblGrupo = new JLabel();
      this.lblElemento = new JLabel();
      this.lblDesdobramento = new JLabel();
      this.panelCentro = new JPanel();
      this.scrollTree = new JScrollPane();
      this.tree = new JTree();
      this.panelBotoes = new JPanel();
      this.btnInserir = new JButton();
      this.btnAlterar = new JButton();
      this.btnExcluir = new JButton();
      this.panelFechar = new JPanel();
      this.btnFechar = new JButton();
      this.btnSalvar = new JButton();
      this.btnCancelar = new JButton();
      this.panelNorte = new JPanel();
      this.lblTitulo = new JLabel();
      this.separador = new JSeparator();

      setLayout(new BorderLayout());

      this.panelOpcoes.setLayout(new BorderLayout());
      this.panelOpcoes.setOpaque(false);
      this.panelOpcoes.setPreferredSize(new Dimension(161, 150));

      this.titledPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
      this.titledPanel.setTitle("Opções");
      this.titledPanel.setTitleDarkBackground(new Color(0, 102, 0));
      this.titledPanel.setTitleLightBackground(new Color(51, 255, 51));

      this.linkImprimir.setText("F6 - Imprimir");
      this.linkImprimir.setEnabled(false);
      this.linkImprimir.setFont(new Font("Dialog", 0, 11));

      this.panelLegenda.setBackground(new Color(230, 225, 216));

      this.lblLegenda.setFont(new Font("Arial", 1, 11));
      this.lblLegenda.setText(" Legenda");

      GroupLayout panelLegendaLayout = new GroupLayout(this.panelLegenda);
      this.panelLegenda.setLayout(panelLegendaLayout);
      panelLegendaLayout.setHorizontalGroup(panelLegendaLayout.createParallelGroup(GroupLayout.LEADING).add(panelLegendaLayout.createSequentialGroup().add(this.lblLegenda, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE).addContainerGap(102, Short.MAX_VALUE)));

      panelLegendaLayout.setVerticalGroup(panelLegendaLayout.createParallelGroup(GroupLayout.LEADING).add(this.lblLegenda, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

      this.lblCategoria.setFont(new Font("Dialog", 0, 11));
      // The five legend icons, leg_0 to leg_4, give one entry per level of the hierarchy, from
      // Categoria down to Desdobramento.
      this.lblCategoria.setIcon(new ImageIcon(getClass().getResource("/img/leg_0.png")));
      this.lblCategoria.setText("Categoria");
      this.lblCategoria.setAutoscrolls(true);

      this.lblNatureza.setFont(new Font("Dialog", 0, 11));
      this.lblNatureza.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png")));
      this.lblNatureza.setText("Natureza da despesa");
      this.lblNatureza.setAutoscrolls(true);

      this.lblGrupo.setFont(new Font("Dialog", 0, 11));
      this.lblGrupo.setIcon(new ImageIcon(getClass().getResource("/img/leg_2.png")));
      this.lblGrupo.setText("Grupo");
      this.lblGrupo.setAutoscrolls(true);

      this.lblElemento.setFont(new Font("Dialog", 0, 11));
      this.lblElemento.setIcon(new ImageIcon(getClass().getResource("/img/leg_3.png")));
      this.lblElemento.setText("Elemento");
      this.lblElemento.setAutoscrolls(true);

      this.lblDesdobramento.setFont(new Font("Dialog", 0, 11));
      this.lblDesdobramento.setIcon(new ImageIcon(getClass().getResource("/img/leg_4.png")));
      this.lblDesdobramento.setText("Desdobramento");
      this.lblDesdobramento.setAutoscrolls(true);

      GroupLayout titledPanelLayout = new GroupLayout(this.titledPanel.getContentContainer());
      this.titledPanel.getContentContainer().setLayout(titledPanelLayout);
      titledPanelLayout.setHorizontalGroup(titledPanelLayout.createParallelGroup(GroupLayout.LEADING).add(titledPanelLayout.createSequentialGroup().addContainerGap().add(this.linkImprimir, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE).add(10, 10, 10)).add(GroupLayout.TRAILING, this.panelLegenda, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(titledPanelLayout.createSequentialGroup().addContainerGap().add(this.lblCategoria).addContainerGap(75, Short.MAX_VALUE)).add(titledPanelLayout.createSequentialGroup().addContainerGap().add(this.lblNatureza).addContainerGap(16, Short.MAX_VALUE)).add(titledPanelLayout.createSequentialGroup().addContainerGap().add(this.lblGrupo).addContainerGap(93, Short.MAX_VALUE)).add(titledPanelLayout.createSequentialGroup().addContainerGap().add(this.lblElemento).addContainerGap(78, Short.MAX_VALUE)).add(titledPanelLayout.createSequentialGroup().addContainerGap().add(this.lblDesdobramento).addContainerGap(41, Short.MAX_VALUE)));

      titledPanelLayout.setVerticalGroup(titledPanelLayout.createParallelGroup(GroupLayout.LEADING).add(titledPanelLayout.createSequentialGroup().addContainerGap().add(this.linkImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.panelLegenda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.lblCategoria).addPreferredGap(LayoutStyle.RELATED).add(this.lblNatureza).addPreferredGap(LayoutStyle.RELATED).add(this.lblGrupo).addPreferredGap(LayoutStyle.RELATED).add(this.lblElemento).addPreferredGap(LayoutStyle.RELATED).add(this.lblDesdobramento).addContainerGap(385, Short.MAX_VALUE)));

      this.panelOpcoes.add(this.titledPanel, "North");

      add(this.panelOpcoes, "West");

      this.panelCentro.setLayout(new BorderLayout());

      this.panelCentro.setBackground(new Color(255, 255, 255));
      this.panelCentro.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 3));

      this.scrollTree.setBorder(null);

      this.tree.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 8));
      // Expansion drives lazy loading: each expand reloads the node's children from the database
      // through carregarSubarvore. Collapse does nothing, so loaded children stay until the next
      // expand replaces them.
      this.tree.addTreeExpansionListener(new TreeExpansionListener() {
         public void treeCollapsed(TreeExpansionEvent evt) {}

         public void treeExpanded(TreeExpansionEvent evt) {
            Despesa.this.onExpansao(evt);
         }
      });
      // The selection listener only records the path; inserir depends on that recorded value.
      this.tree.addTreeSelectionListener(new TreeSelectionListener() {
         public void valueChanged(TreeSelectionEvent evt) {
            Despesa.this.onSelecao(evt);
         }
      });
      // Any mouse click on the tree while editing hides the inline fields, which also throws away
      // an unsaved insert.
      this.tree.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            Despesa.this.onCliqueMouse(evt);
         }
      });
      this.scrollTree.setViewportView(this.tree);

      this.panelCentro.add(this.scrollTree, "Center");

      this.panelBotoes.setBackground(new Color(255, 255, 255));
      this.panelBotoes.setPreferredSize(new Dimension(100, 50));

      this.btnInserir.setBackground(new Color(204, 204, 204));
      this.btnInserir.setFont(new Font("Dialog", 0, 11));
      this.btnInserir.setMnemonic('I');
      this.btnInserir.setText("F3 - Inserir");
      this.btnInserir.setMaximumSize(new Dimension(90, 25));
      this.btnInserir.setMinimumSize(new Dimension(90, 25));
      this.btnInserir.setPreferredSize(new Dimension(110, 25));
      this.btnInserir.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            Despesa.this.onInserir(evt);
         }
      });
      this.btnAlterar.setBackground(new Color(204, 204, 204));
      this.btnAlterar.setFont(new Font("Dialog", 0, 11));
      this.btnAlterar.setMnemonic('A');
      this.btnAlterar.setText("F4 - Alterar");
      this.btnAlterar.setMaximumSize(new Dimension(90, 25));
      this.btnAlterar.setMinimumSize(new Dimension(90, 25));
      this.btnAlterar.setPreferredSize(new Dimension(110, 25));
      this.btnAlterar.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            Despesa.this.onAlterar(evt);
         }
      });

      this.btnExcluir.setBackground(new Color(204, 204, 204));
      this.btnExcluir.setFont(new Font("Dialog", 0, 11));
      this.btnExcluir.setMnemonic('E');
      this.btnExcluir.setText("F5 - Excluir");
      this.btnExcluir.setMaximumSize(new Dimension(90, 25));
      this.btnExcluir.setMinimumSize(new Dimension(90, 25));
      this.btnExcluir.setPreferredSize(new Dimension(110, 25));
      this.btnExcluir.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            Despesa.this.onExcluir(evt);
         }
      });

      this.panelFechar.setBackground(new Color(255, 255, 255));

      this.btnFechar.setBackground(new Color(204, 204, 204));
      this.btnFechar.setFont(new Font("Dialog", 0, 11));
      this.btnFechar.setMnemonic('F');
      this.btnFechar.setText("F12 - Fechar");
      this.btnFechar.setMaximumSize(new Dimension(90, 25));
      this.btnFechar.setMinimumSize(new Dimension(90, 25));
      this.btnFechar.setPreferredSize(new Dimension(110, 25));
      this.btnFechar.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            Despesa.this.onFechar(evt);
         }
      });

      GroupLayout panelFecharLayout = new GroupLayout(this.panelFechar);
      this.panelFechar.setLayout(panelFecharLayout);
      panelFecharLayout.setHorizontalGroup(panelFecharLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, panelFecharLayout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.btnFechar, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE).addContainerGap()));

      panelFecharLayout.setVerticalGroup(panelFecharLayout.createParallelGroup(GroupLayout.LEADING).add(panelFecharLayout.createSequentialGroup().add(this.btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addContainerGap(13, Short.MAX_VALUE)));

      this.btnSalvar.setBackground(new Color(204, 204, 204));
      this.btnSalvar.setFont(new Font("Dialog", 0, 11));
      this.btnSalvar.setMnemonic('m');
      this.btnSalvar.setText("F7 - Salvar");
      // Save and cancel start disabled. mostrarEdicao enables them and ocultarEdicao disables them
      // again, while insert, alter and delete toggle the opposite way.
      this.btnSalvar.setEnabled(false);
      this.btnSalvar.setMaximumSize(new Dimension(90, 25));
      this.btnSalvar.setMinimumSize(new Dimension(90, 25));
      this.btnSalvar.setPreferredSize(new Dimension(110, 25));
      this.btnSalvar.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            Despesa.this.onSalvar(evt);
         }
      });
      this.btnCancelar.setBackground(new Color(204, 204, 204));
      this.btnCancelar.setFont(new Font("Dialog", 0, 11));
      this.btnCancelar.setMnemonic('m');
      this.btnCancelar.setText("F8 - Cancelar");
      this.btnCancelar.setEnabled(false);
      this.btnCancelar.setMaximumSize(new Dimension(90, 25));
      this.btnCancelar.setMinimumSize(new Dimension(90, 25));
      this.btnCancelar.setPreferredSize(new Dimension(110, 25));
      this.btnCancelar.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            Despesa.this.onCancelar(evt);
         }
      });
      GroupLayout panelBotoesLayout = new GroupLayout(this.panelBotoes);
      this.panelBotoes.setLayout(panelBotoesLayout);
      panelBotoesLayout.setHorizontalGroup(panelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(panelBotoesLayout.createSequentialGroup().addContainerGap().add(this.btnInserir, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.btnAlterar, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.btnExcluir, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.btnSalvar, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 30, Short.MAX_VALUE).add(this.panelFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

      panelBotoesLayout.setVerticalGroup(panelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(panelBotoesLayout.createSequentialGroup().addContainerGap().add(panelBotoesLayout.createParallelGroup(GroupLayout.BASELINE).add(this.btnInserir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.btnAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.btnExcluir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.btnSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap(13, Short.MAX_VALUE)).add(panelBotoesLayout.createSequentialGroup().addContainerGap(12, Short.MAX_VALUE).add(this.panelFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

      this.panelCentro.add(this.panelBotoes, "South");

      this.panelNorte.setBackground(new Color(255, 255, 255));
      this.panelNorte.setPreferredSize(new Dimension(100, 23));

      this.lblTitulo.setFont(new Font("Dialog", 1, 11));
      this.lblTitulo.setText("Dados das Despesas Orçamentárias");

      this.separador.setBackground(new Color(238, 238, 238));
      this.separador.setForeground(new Color(0, 102, 0));

      GroupLayout panelNorteLayout = new GroupLayout(this.panelNorte);
      this.panelNorte.setLayout(panelNorteLayout);
      panelNorteLayout.setHorizontalGroup(panelNorteLayout.createParallelGroup(GroupLayout.LEADING).add(this.separador, GroupLayout.DEFAULT_SIZE, 656, Short.MAX_VALUE).add(panelNorteLayout.createSequentialGroup().add(this.lblTitulo).addContainerGap(457, Short.MAX_VALUE)));

      panelNorteLayout.setVerticalGroup(panelNorteLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, panelNorteLayout.createSequentialGroup().add(this.lblTitulo, GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(this.separador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

      this.panelCentro.add(this.panelNorte, "North");

      add(this.panelCentro, "Center");
   }

   private void onSelecao(TreeSelectionEvent evt) {
      this.caminhoSelecionado = evt.getPath();
   }

   /**
    * Runs for every expansion, including the one inserir triggers itself, which is why
    * carregarSubarvore checks ignorarExpansao.
    */
   private void onExpansao(TreeExpansionEvent evt) {
      carregarSubarvore(evt.getPath());
   }

   private void onCancelar(ActionEvent evt) {
      cancelarEdicao();
   }

   private void onSalvar(ActionEvent evt) {
      salvar();
   }

   private void onCliqueMouse(MouseEvent evt) {
      if (this.editando)
         ocultarEdicao();
   }

   private void onExcluir(ActionEvent evt) {
      excluir();
   }

   private void onAlterar(ActionEvent evt) {
      alterar();
   }

   private void onInserir(ActionEvent evt) {
      inserir();
   }

   private void onFechar(ActionEvent evt) {
      fechar();
   }

   /**
    * Builds the widgets, loads the top level of the tree from the database, then attaches the
    * hidden edit fields to the tree. When podeEditar is false every editing button is hidden. The
    * F3, F4, F5 and F7 hooks check that visibility, so those keys do nothing either.
    */
   public Despesa(Callback callback, Acesso acesso, String parentId, boolean podeEditar) {
      this.callback = callback;
      this.acesso = acesso;
      this.parentId = parentId;

      initComponents();
      carregarArvore();
      criarCampos();

      if (!podeEditar) {
         this.btnInserir.setVisible(false);
         this.btnAlterar.setVisible(false);
         this.btnSalvar.setVisible(false);
         this.btnCancelar.setVisible(false);
         this.btnExcluir.setVisible(false);
      }
   }

   /**
    * Looks up one record by its ID_REGDESPESA at the given NIVEL and appends it under node. The
    * label is the masked code, then " - ", then the name.
    */
   private void adicionarNo(DefaultMutableTreeNode node, String idRegistro, int nivel) throws SQLException {
      DefaultMutableTreeNode filho = null;

      String sql = "SELECT ID_REGDESPESA, ID_DESPESA, NOME FROM CONTABIL_DESPESA WHERE NIVEL = " + nivel + " AND ID_REGDESPESA = " + idRegistro + " ORDER BY ID_DESPESA";

      ResultSet query = this.acesso.getQuery(sql);
      // Only the first row of the result is read.
      query.next();

      filho = new DefaultMutableTreeNode(new TreeItemData(query.getString(1), Util.mascarar("0.0.00.00.00", query.getString(2)) + " - " + query.getString(3)));
      node.add(filho);
      // filho vazio provisório para que o nó apareça expansível
      filho.add(new DefaultMutableTreeNode(""));
      query.close();
   }

   /**
    * Replaces every child of node, placeholder included, with the records whose ID_PARENTE is
    * idPai at the given NIVEL, ordered by code. Each child gets its own placeholder. Because the
    * children are read again on every expansion, any unsaved child already under node is dropped.
    */
   private void carregarFilhos(DefaultMutableTreeNode node, String idPai, int nivel) throws SQLException {
      DefaultMutableTreeNode filho = null;

      node.removeAllChildren();
      DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();

      String sql = "SELECT ID_REGDESPESA, ID_DESPESA, NOME FROM CONTABIL_DESPESA WHERE NIVEL = " + nivel + " AND ID_PARENTE = " + idPai + " ORDER BY ID_DESPESA";

      ResultSet query = this.acesso.getQuery(sql);

      while (query.next()) {
         filho = new DefaultMutableTreeNode((new TreeItemData(query.getString(1), Util.mascarar("0.0.00.00.00", query.getString(2)) + " - " + query.getString(3))));
         node.add(filho);
         filho.add(new DefaultMutableTreeNode(""));
      }
      // reload(node) tells the tree that the structure under node changed; without it the view
      // keeps showing the old children.
      model.reload(node);
      query.close();
   }

   /**
    * Turns a tree path into a level query: the depth passed is the path length minus one.
    * Expanding a top-level node (root plus node, count 2) asks for the NIVEL 1 children of that
    * node's id, and a node at count 5 asks for NIVEL 4 children.
    */
   private void carregarSubarvore(TreePath path) {
      // The root holds a plain String rather than a TreeItemData, and carregarArvore loads its
      // children, so a one-element path is skipped; the cast below would fail on it.
      if ((path == null) || (path.getPathCount() == 1)) {
         return;
      }

      if (this.ignorarExpansao) {
         return;
      }

      DefaultMutableTreeNode no = (DefaultMutableTreeNode) path.getLastPathComponent();
      TreeItemData itemData = (TreeItemData) no.getUserObject();
      try {
         carregarFilhos(no, itemData.getId(), path.getPathCount() - 1);
      } catch (Exception e) {
         Util.erro("Falha ao criar sub-arvore", e);
      }
   }

   /**
    * Builds a new model. It fetches the ids of all NIVEL 0 records, then adicionarNo queries each
    * one again for its code and name and adds it under a root labelled with a plain String.
    */
   private void carregarArvore() {
      this.tree.setCellRenderer(renderizar);

      ResultSet query = this.acesso.getQuery("SELECT ID_REGDESPESA FROM CONTABIL_DESPESA WHERE NIVEL = 0 ORDER BY ID_DESPESA");
      Vector valores = this.acesso.getMatrizPura(query);

      DefaultMutableTreeNode root = new DefaultMutableTreeNode("Despesas orcamentárias");

      this.acesso.nItens("CONTABIL_DESPESA", "ID_PORTARIA >= 0");
      // An exception stops the loop, and the partly filled root is still installed below.
      try {
         for (int i = 0; i < valores.size(); i++)
            adicionarNo(root, ((Object[]) valores.get(i))[0].toString(), 0);
      } catch (Exception e) {
         Util.erro("Falha ao construir arvore.", e);
      }

      // The model is created only after the root is filled, and it replaces whatever model the
      // tree had.
      DefaultTreeModel model = new DefaultTreeModel(root);
      this.tree.setModel(model);
   }

   /**
    * Detaches the panel from its container first, then notifies the caller through the callback if
    * one was given.
    */
   private void fechar() {
      getParent().remove(this);
      if (this.callback != null)
         this.callback.acao();
   }

   /**
    * The function-key hooks mirror the buttons. The visibility checks make F3, F4, F5 and F7 inert
    * in read-only mode, and F7 also needs an active edit because Salvar is enabled only then.
    */
   protected void eventoF3() {
      if (this.btnInserir.isVisible())
         inserir();
   }

   protected void eventoF4() {
      if (this.btnAlterar.isVisible())
         alterar();
   }

   protected void eventoF5() {
      if (this.btnExcluir.isVisible())
         excluir();
   }

   protected void eventoF6() {}

   protected void eventoF7() {
      if (this.btnSalvar.isVisible() && this.btnSalvar.isEnabled())
         salvar();
   }

   /**
    * F8 and F12 have no guard; cancelling outside an edit just re-enables the buttons and clears
    * the hidden fields.
    */
   protected void eventoF8() {
      cancelarEdicao();
   }

   protected void eventoF12() {
      fechar();
   }

   /**
    * Creates the two inline editors hidden and adds them as child components of the JTree itself,
    * so mostrarEdicao can place them over a row in tree coordinates.
    */
   private void criarCampos() {
      this.campoCodigo = new EddyTextField(13);
      this.campoNome = new EddyTextField(150);

      this.campoCodigo.setVisible(false);
      this.campoNome.setVisible(false);

      this.tree.add(this.campoCodigo);
      this.tree.add(this.campoNome);
   }

   /**
    * Lays the editors over the first selected row: the code field takes the first 110 pixels and
    * the name field takes the rest of the row, widened to at least 400. For a row 250 pixels wide
    * at x = 40, the code field covers 40 to 150, and the name field starts at 150 with width 140,
    * raised to 400. It then puts the buttons into edit mode.
    */
   private void mostrarEdicao() {
      int totalWidth = 110;
      // Needs a selected row; alterar and inserir both make sure a node is selected before calling
      // here.
      Rectangle rect = this.tree.getRowBounds(this.tree.getSelectionRows()[0]);
      int oldRWidth = rect.width;
      rect.width = totalWidth;
      this.campoCodigo.setSize(rect.getSize());
      this.campoCodigo.setLocation(rect.getLocation());
      this.campoCodigo.setVisible(true);

      this.campoCodigo.requestFocus();
      // rect now describes the name field, which starts where the code field ends.
      rect.x += rect.width;

      rect.width = oldRWidth - totalWidth;
      if (rect.width < 400)
         rect.width = 400;
      this.campoNome.setSize(rect.getSize());
      this.campoNome.setLocation(rect.getLocation());
      this.campoNome.setVisible(true);

      this.editando = true;
      this.btnInserir.setEnabled(false);
      this.btnAlterar.setEnabled(false);
      this.btnExcluir.setEnabled(false);
      this.btnSalvar.setEnabled(true);
      this.btnCancelar.setEnabled(true);

      this.campoCodigo.requestFocus();
   }

   /**
    * Leaves edit mode: re-enables insert, alter and delete, then hides and clears both fields.
    * During an insert whose node was never committed, it also detaches nodoNovo and reloads its
    * parent, so the unsaved row disappears.
    */
   private void ocultarEdicao() {
      this.btnInserir.setEnabled(true);
      this.btnAlterar.setEnabled(true);
      this.btnExcluir.setEnabled(true);

      this.campoCodigo.setVisible(false);
      this.campoNome.setVisible(false);

      this.campoCodigo.setText("");
      this.campoNome.setText("");

      this.editando = false;
      this.btnSalvar.setEnabled(false);
      this.btnCancelar.setEnabled(false);

      // salvar clears nodoNovo before calling here, so a committed node stays. The other callers
      // are the cancel button, F8 and a click on the tree, and for them a pending node is removed.
      if ((this.inserindo) && (this.nodoNovo != null)) {
         this.tree.getSelectionPath();
         DefaultMutableTreeNode pai = (DefaultMutableTreeNode) this.nodoNovo.getParent();
         this.nodoNovo.removeFromParent();
         this.nodoNovo = null;
         recarregar(pai);
      }
   }

   private void preencherCampos(String codigo, String nome) {
      // The stored code is shown with the mask applied; salvar strips the mask again with
      // desmascarar before writing.
      this.campoCodigo.setText(Util.mascarar("0.0.00.00.00", codigo));
      this.campoNome.setText(nome);
   }

   /**
    * Starts editing an existing record. It requires exactly one selected node other than the root,
    * reads the current code and name from the database by record id, and opens the editors with
    * inserindo false so that salvar runs an UPDATE.
    */
   private void alterar() {
      if (this.tree.getSelectionCount() > 1) {
         JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
         return;
      }
      if (this.tree.getSelectionCount() == 0) {
         JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
         return;
      }

      DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getSelectionPath().getLastPathComponent();
      // Level 0 is the root, which has no record behind it.
      if (no.getLevel() == 0) {
         JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
         return;
      }

      TreeItemData itemData = (TreeItemData) no.getUserObject();
      this.idSelecionado = itemData.getId();

      String sql = "SELECT ID_DESPESA, NOME FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = " + this.idSelecionado;
      System.out.println("SQL para buscar item: " + Util.quotarStr(sql));

      ResultSet query = this.acesso.getQuery(sql);
      try {
         query.next();
         String codigo = query.getString(1);
         String descricao = query.getString(2);
         preencherCampos(codigo, descricao);
         this.inserindo = false;
         mostrarEdicao();
      } catch (Exception e) {
         System.out.println("Falha ao extrair valores da arvore. " + e);
      }
   }

   /**
    * Commits the edit session. An insert takes a new key from gerarChave, writes code, parent,
    * name and level with DISCRIMINACAO and ID_PORTARIA null, gives the pending node its real id
    * and label, and reloads the parent. Otherwise it updates code and name for idSelecionado and
    * relabels the selected node. In both cases the selection then moves to the parent of the
    * edited node.
    */
   private void salvar() {
      try {
         if (this.inserindo) {
            int idRegistro = this.acesso.gerarChave("CONTABIL_DESPESA", "ID_REGDESPESA", "");
            // The code is stored without the mask, as a quoted string.
            String codigo = Util.quotarStr(Util.desmascarar("0.0.00.00.00", this.campoCodigo.getText()));
            String nome = Util.quotarStr(this.campoNome.getText());

            String sqlInsercao = "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, NOME, DISCRIMINACAO, NIVEL, ID_PORTARIA) VALUES (" + idRegistro + ", " + codigo + ", " + this.idPai + ", " + nome + ", " + "NULL" + ", " + this.nivelNovo + ", " + "null" + " )";
            System.out.println("SQL da insercao: " + Util.quotarStr(sqlInsercao));

            this.acesso.executarSQL(sqlInsercao);

            // Masking the unmasked text builds the label the same way as labels loaded by
            // carregarFilhos.
            this.nodoNovo.setUserObject(new TreeItemData(String.valueOf(idRegistro), Util.mascarar("0.0.00.00.00", Util.desmascarar("0.0.00.00.00", this.campoCodigo.getText())) + " - " + this.campoNome.getText()));

            DefaultMutableTreeNode noPai = (DefaultMutableTreeNode) this.nodoNovo.getParent();

            // nodoNovo and inserindo must be cleared before ocultarEdicao runs, or that method
            // would treat the node as unsaved and remove it from the tree.
            this.nodoNovo = null;
            this.inserindo = false;
            ocultarEdicao();
            // The selection is still the new node here, and its parent path becomes the selection
            // after the reload.
            TreePath pathAtual = this.tree.getSelectionPath();
            recarregar(noPai);
            if (pathAtual.getParentPath() != null)
               this.tree.setSelectionPath(pathAtual.getParentPath());
            return;
         }

         String codigo = Util.desmascarar("0.0.00.00.00", this.campoCodigo.getText());
         String nome = this.campoNome.getText();
         String sqlAlteracao = "UPDATE CONTABIL_DESPESA SET ID_DESPESA = " + Util.quotarStr(codigo) + ", NOME = " + Util.quotarStr(nome) + " WHERE ID_REGDESPESA = " + this.idSelecionado;

         System.out.println("SQL da alteracao: " + Util.quotarStr(sqlAlteracao));
         this.acesso.executarSQL(sqlAlteracao);
         ocultarEdicao();
         // ocultarEdicao leaves the selection alone, so the selected node is still the one alterar
         // opened.
         DefaultMutableTreeNode noSalvo = (DefaultMutableTreeNode) this.tree.getSelectionPath().getLastPathComponent();
         noSalvo.setUserObject(new TreeItemData(this.idSelecionado, Util.mascarar("0.0.00.00.00", codigo) + " - " + nome));
         TreePath pathAtual = this.tree.getSelectionPath();
         recarregar(noSalvo);
         if (pathAtual.getParentPath() != null)
            this.tree.setSelectionPath(pathAtual.getParentPath());
      } catch (Exception e) {
         Util.erro("Falha ao salvar despesa.", e);
      }
   }

   private void cancelarEdicao() {
      ocultarEdicao();
   }

   /**
    * Deletes a record and all its descendants depth-first. It queries the direct children by
    * ID_PARENTE, recurses into each one, and deletes the record itself last. For a grupo with two
    * elementos, each holding one desdobramento, the deletes run desdobramento, elemento,
    * desdobramento, elemento, grupo.
    */
   private void excluirRecursivo(String parentId) {
      String sql = "SELECT ID_REGDESPESA FROM CONTABIL_DESPESA WHERE ID_PARENTE = " + parentId;
      Vector resultado = this.acesso.getMatrizPura(this.acesso.getQuery(sql));

      for (int i = 0; i < resultado.size(); i++) {
         Object[] resultado_interno = (Object[]) resultado.get(i);
         excluirRecursivo(resultado_interno[0].toString());
      }
      String sqlExclusao = "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = " + parentId;
      System.out.println("SQL da exclusao: " + Util.quotarStr(sqlExclusao));

      this.acesso.executarSQL(sqlExclusao);
   }

   /**
    * Requires a single selected node that is not the root and asks for confirmation. It then
    * deletes the record and its subtree from the database, detaches the node, and reloads its
    * parent.
    */
   private void excluir() {
      if (this.tree.getSelectionCount() > 1) {
         JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
         return;
      }
      if (this.tree.getSelectionCount() == 0) {
         JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
         return;
      }
      if (this.tree.getSelectionPath().getPathCount() == 1) {
         JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
         return;
      }
      String[] opcoes = { "Sim", "Não" };
      // Index 0 is the first option, Sim; closing the dialog returns a negative value and nothing
      // is deleted.
      if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {
         DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.tree.getSelectionPath().getLastPathComponent();
         excluirRecursivo(((TreeItemData) no.getUserObject()).getId());
         DefaultMutableTreeNode pai = (DefaultMutableTreeNode) no.getParent();
         no.removeFromParent();
         recarregar(pai);
      }
   }

   /**
    * Tells the model that the structure under no changed, so the tree redraws that part.
    */
   private void recarregar(DefaultMutableTreeNode no) {
      DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
      model.reload(no);
   }

   /**
    * Starts an insert under the selected node. It loads the node's real children first, appends a
    * node labelled "nova despesa", expands and selects it, works out the level and parent id for
    * salvar, and opens the editors over the new row.
    */
   private void inserir() {
      if (this.tree.getSelectionCount() > 1) {
         JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atencção", JOptionPane.WARNING_MESSAGE);
         return;
      }
      if (this.tree.getSelectionCount() == 0) {
         JOptionPane.showMessageDialog(this, "Selecione um item!", "Atencção", JOptionPane.WARNING_MESSAGE);
         return;
      }
      // Path counts run from 1 for the root to 6 for a level-4 node; a node at count 6 has no
      // lower level, so inserting under it is refused.
      if (this.tree.getSelectionPath().getPathCount() >= 6) {
         JOptionPane.showMessageDialog(this, "Não existem níveis superiores a este!", "Atenção", JOptionPane.WARNING_MESSAGE);
         return;
      }

      this.inserindo = true;
      // caminhoSelecionado is the path the listener recorded, which matches the single selection
      // checked above.
      DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.caminhoSelecionado.getLastPathComponent();
      TreePath novoCaminho = new TreePath(no.getPath());
      // Loading the children now replaces the placeholder, so the new node sits beside the real
      // children instead of beside the empty entry. For the root this call returns at once,
      // because the root's children are already loaded.
      carregarSubarvore(novoCaminho);

      DefaultMutableTreeNode noNovo = new DefaultMutableTreeNode(new TreeItemData("", "nova despesa"));
      // Blocks the reload that expandPath would otherwise trigger through onExpansao, which would
      // wipe the node just added.
      this.ignorarExpansao = true;
      no.add(noNovo);

      recarregar(no);
      this.tree.expandPath(novoCaminho);

      TreePath pathNovo = new TreePath(noNovo.getPath());
      // The level is the path count minus two. A node added under the root has count 2 and level
      // 0, and one added under a level-1 node (count 3) has count 4 and level 2.
      this.nivelNovo = (pathNovo.getPathCount() - 2);
      // Only parents below the root carry a TreeItemData; the root holds a String, so top-level
      // records get the parent id "0".
      if (this.nivelNovo > 0)
         this.idPai = ((TreeItemData) no.getUserObject()).getId();
      else {
         this.idPai = "0";
      }

      this.nodoNovo = noNovo;

      this.tree.setSelectionPath(pathNovo);
      mostrarEdicao();
      // Scrolls so that the code field, now placed over the new row, is in view.
      this.tree.scrollRectToVisible(this.campoCodigo.getBounds());
      // Reset only after the expansion above has fired, so later expansions by the user load from
      // the database normally.
      this.ignorarExpansao = false;
   }

   /**
    * Payload of each record node: the record id (ID_REGDESPESA, empty for a node not yet saved)
    * and the display label. toString returns the label, which DefaultMutableTreeNode reports as
    * the node's text.
    */
   private class TreeItemData {
      private String id;
      private String label;

      public TreeItemData(String id, String label) {
         this.id = id;
         this.label = label;
      }

      public String toString() {
         return this.label;
      }

      public String getId() {
         return this.id;
      }
   }
}
