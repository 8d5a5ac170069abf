/*
 * Shows one RCMS item (material, description, quantity and unit) above a two-column grid of
 * FornecedorValor panels, one for each supplier listed in RCMS_FORNECEDOR for the same RCMS.
 * carregarFornecedores gives every panel the same three callbacks, and all of them read the shared
 * fornecedores list. One re-judges the winner after a save and then forwards to aoAlterarValor;
 * one checks a change against two balances from saldoCallback; one tells whether a value would be
 * the lowest. setScroll and setSomenteLeitura reach only panels that setChave has already loaded,
 * while saldoCallback is read on every check and can be set at any time.
 */
package comum.rcms;

import componente.Acesso;
import componente.Util;

import java.awt.Container;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.swingx.JXPanel;

public class ItemFornecedor extends javax.swing.JPanel {
  
  /**
   * Supplies the balances for the check in carregarFornecedores; the first two entries are read.
   */
  public static abstract class Callback { public abstract double[] acao(); }
  
  /**
   * No supplier panels are created here; they appear only when setChave loads the item.
   */
  public ItemFornecedor(Acesso acesso, int rcmsId, String orgao, int exercicio) {
    initComponents();
    
    this.acesso = acesso;
    
    this.rcmsId = rcmsId;
    this.orgao = orgao;
    this.exercicio = exercicio;
  }
  
  private void atualizarQuantidade(String quantidade) {
    valorQuantidade.setText(quantidade);
  }
  
  private void atualizarMaterial(String material) {
    valorMaterial.setText(material);
  }
  
  private void atualizarUnidade(String unidade) {
    valorUnidade.setText(unidade);
  }

  private void atualizarDescricao(String descricao) {
    campoDescricao.setText(descricao);
  }
  
  private int chave;
  private int rcmsId;
  private Acesso acesso;
  /**
   * Holds the same panels, in the same order, as painelFornecedores. Its first entry is the panel
   * that setPrimeiroEvencedor and obterFocoNoPrimeiroFornecedor use.
   */
  private ArrayList fornecedores = new ArrayList();  // Lista de fornecedores
  private Container scroll;                          // Scroll que vai rolar os itens
  private double quantidade;                         // Quantidade do item
  private int exercicio;                             // Exercício
  private String orgao;                              // Órgão para definir chave
  private Callback saldoCallback;                    // Callback para obter o saldo
  private componente.Callback aoAlterarValor;        // Callback ao alterar o valor
  
  /**
   * The item query must return a row, otherwise get(0) throws. chave and quantidade are assigned
   * before carregarFornecedores because every supplier panel is built with chave and given
   * quantidade.
   */
  public void setChave(int regrcmsId) {
    chave = regrcmsId;
    Object[] valores;
    String sql = "SELECT ID_MATERIAL, DESCRICAO, QUANTIDADE, UNIDADE FROM RCMS_ITEM WHERE ID_REGRCMS = " + regrcmsId;
    valores = (Object[]) acesso.getMatrizPura(sql).get(0);
    atualizarMaterial(Util.mascarar("###.####", Util.extrairStr(valores[0])));
    atualizarDescricao(Util.extrairStr(valores[1]).trim());
    quantidade = Util.extrairDouble(valores[2]);
    atualizarQuantidade(Util.formatarDecimal("#,####0.0000", quantidade));
    atualizarUnidade(Util.extrairStr(valores[3]));
    
    // Carrega os fornecedores
    carregarFornecedores();
  }
  
  public int getChave() {
    return chave;
  }
  
  /**
   * The lowest non-zero total wins, and a zero total counts as no bid. The first panel is the
   * starting candidate even when its total is zero, and ties keep the earlier panel because the
   * test is strict. Example: totals 0, 30, 20 move the candidate to 30 (since menor was 0) and
   * then to 20. When every total is zero, the first panel wins.
   */
  public void julgarVencedor() { // Determina o vencedor
    if (fornecedores.size() == 0) return; // Se lista vazia, termina
    
    double menor = ((FornecedorValor) fornecedores.get(0)).getValor();
    FornecedorValor vencedor = (FornecedorValor) fornecedores.get(0);
    // Ends as the last panel currently flagged as winner, or null if none is flagged.
    FornecedorValor marcador = null;
    if (vencedor.isVencedor()) marcador = vencedor;
    for (int i = 1; i < fornecedores.size(); ++i) {
      FornecedorValor fornecedorValor = (FornecedorValor) fornecedores.get(i);
      if (fornecedorValor.isVencedor()) marcador = fornecedorValor;
      if (fornecedorValor.getValor() != 0.0 && (fornecedorValor.getValor() < menor || menor == 0.0)) {
        menor = fornecedorValor.getValor();
        vencedor = fornecedorValor;
      }
    }
    
    // Only the marker is cleared before the new winner is set. setVencedor(true) can still be
    // refused by the balance check, which leaves no panel flagged.
    if (marcador != vencedor) { // Limpa e seleciona de novo
      if (marcador != null) marcador.setVencedor(false);
      vencedor.setVencedor(true);
    }
  }
  
  /**
   * Flags the first panel without clearing any other flag; the balance check inside setVencedor
   * still applies.
   */
  public void setPrimeiroEvencedor() {
    if (fornecedores.size() > 0) ((FornecedorValor) fornecedores.get(0)).setVencedor(true);
  }
  
  private void carregarFornecedores() {
    // Given to every panel. salvarValor calls it after each write, so every saved change reruns
    // julgarVencedor before the outer callback fires.
    componente.Callback aoAlterar = new componente.Callback() {
      public void acao() {
        // Força o vencedor
        julgarVencedor();
        
        if (getAoAlterarValor() != null) getAoAlterarValor().acao();
      }
    };
    
    // Without saldoCallback every change is allowed. Otherwise both the first and the second
    // balance must stay non-negative after subtracting diferenca: balances 100 and 50 with
    // diferenca 60 leave 40 and -10, so the check returns false.
    FornecedorValor.Callback antesAlterar = new FornecedorValor.Callback() {
      public boolean acao(double diferenca) {
        if (saldoCallback == null) return true;
        
        double[] saldos = saldoCallback.acao();
        return (saldos[0] - diferenca >= 0.0 && saldos[1] - diferenca >= 0.0);
      }
    };
    
    // Returns true when no loaded panel has a non-zero total strictly below valor. The fresh
    // marker panel stays the result only in that case, and the panel being saved already holds
    // valor, so it never beats itself. Example: valor 50 against totals of 40 and 60 gives false,
    // while a single 60 or a tie at 50 gives true. A valor of 0 loses to any non-zero total.
    FornecedorValor.Vencedor classeVencedor = new FornecedorValor.Vencedor() {
      public boolean isVencedor(double valor) {
        if (fornecedores.size() == 0) return true;
        
        double menorValor = valor;
        FornecedorValor menorFornecedorValor = new FornecedorValor();
        FornecedorValor vencedorFornecedorValor = menorFornecedorValor;

        for (int i = 0; i < fornecedores.size(); ++i) {
          FornecedorValor fornecedorValor = (FornecedorValor) fornecedores.get(i);
          if (fornecedorValor.getValor() != 0.0 && (fornecedorValor.getValor() < menorValor || menorValor == 0.0)) {
            menorValor = fornecedorValor.getValor();
            menorFornecedorValor = fornecedorValor;
          }
        }
        
        return menorFornecedorValor == vencedorFornecedorValor;
      }
    };
    
    // Each supplier row becomes a panel. The callbacks and quantidade are set before setChave,
    // because setChave computes the unit price and may call setVencedor, which runs the balance
    // check.
    String sql = "SELECT ID_FORNECEDOR FROM RCMS_FORNECEDOR WHERE ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio + " AND ID_RCMS = " + rcmsId;
    Vector v = acesso.getMatrizPura(sql);
    for (int i = 0; i < v.size(); ++i) {
      Object[] valores = (Object[]) v.get(i);

      FornecedorValor fornecedorValor = new FornecedorValor(acesso, chave, rcmsId, orgao, exercicio);
      fornecedorValor.setClasseVencedor(classeVencedor);
      fornecedorValor.setAoAlterarValor(aoAlterar);
      fornecedorValor.setAntesAlterarValor(antesAlterar);
      fornecedorValor.setQuantidade(quantidade);
      fornecedorValor.setChave(Util.extrairInteiro(valores[0]));
      painelFornecedores.add(fornecedorValor);
      fornecedores.add(fornecedorValor);
    }
    ((GridLayout) painelFornecedores.getLayout()).setRows(fornecedores.size() % 2 == 0 ? fornecedores.size() / 2 : fornecedores.size() / 2 + 1);
    // Repaints at once using the component's current graphics.
    update(getGraphics());
  }
  
  public Container getScroll() { return scroll; }
  
  /**
   * Passes the container only to panels already in fornecedores; panels added by a later load do
   * not receive it.
   */
  public void setScroll(Container scroll) {
    this.scroll = scroll;
    for (int i = 0; i < fornecedores.size(); ++i) ((FornecedorValor) fornecedores.get(i)).setScroll(scroll);
  }
  
  /**
   * Applies only to the panels loaded so far.
   */
  public void setSomenteLeitura(boolean somenteLeitura) {
    for (int i = 0; i < fornecedores.size(); ++i) {
      ((FornecedorValor) fornecedores.get(i)).setSomenteLeitura(somenteLeitura);
    }
  }
  
  public Callback getObterSaldo() {
    return saldoCallback;
  }
  
  public void setObterSaldo(Callback obterSaldo) {
    saldoCallback = obterSaldo;
  }
  
  /**
   * @return the aoAlterarValor
   */
  public componente.Callback getAoAlterarValor() {
    return aoAlterarValor;
  }
  
  /**
   * @param aoAlterarValor the aoAlterarValor to set
   */
  public void setAoAlterarValor(componente.Callback aoAlterarValor) {
    this.aoAlterarValor = aoAlterarValor;
  }
  
  /**
   * Focuses the first supplier's unit price field, which also scrolls that panel into view when a
   * scroll container is set.
   */
  public void obterFocoNoPrimeiroFornecedor() {
    if (!fornecedores.isEmpty()) ((FornecedorValor) fornecedores.get(0)).obterFocoNoValorUnitario();
  }
  
  // Generated Code
  private void initComponents() {
    pnlCorpo = new JXPanel();
    rotuloMaterial = new JLabel();
    valorMaterial = new JLabel();
    labelDescricao = new JLabel();
    labelQuantidade = new JLabel();
    valorQuantidade = new JLabel();
    valorUnidade = new JLabel();
    labelUnidade = new JLabel();
    painelFornecedores = new JPanel();
    campoDescricao = new JTextField();

    setOpaque(false);
    pnlCorpo.setBackground(new java.awt.Color(200, 200, 200));
    pnlCorpo.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
    pnlCorpo.setFont(new java.awt.Font("Dialog", 0, 11));
    pnlCorpo.setInheritAlpha(false);
    rotuloMaterial.setFont(new java.awt.Font("Dialog", 1, 11));
    rotuloMaterial.setText("Material:");
    valorMaterial.setFont(new java.awt.Font("Dialog", 0, 11));
    valorMaterial.setText("<material item>");
    labelDescricao.setFont(new java.awt.Font("Dialog", 1, 11));
    labelDescricao.setText("Descrição:");
    labelQuantidade.setFont(new java.awt.Font("Dialog", 1, 11));
    labelQuantidade.setText("Quantidade:");
    valorQuantidade.setFont(new java.awt.Font("Dialog", 0, 11));
    valorQuantidade.setText("<quantidade item>");
    valorUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
    valorUnidade.setText("<unidade item>");
    labelUnidade.setFont(new java.awt.Font("Dialog", 1, 11));
    labelUnidade.setText("Unidade:");
    painelFornecedores.setOpaque(false);
    // No fixed row count here; carregarFornecedores sets it once the number of suppliers is known.
    painelFornecedores.setLayout(new java.awt.GridLayout(0, 2, 5, 5));
    campoDescricao.setEditable(false);
    campoDescricao.setFont(new java.awt.Font("Dialog", 1, 11));
    campoDescricao.setForeground(new java.awt.Color(0, 51, 255));
    campoDescricao.setText("<descrição>");
    campoDescricao.setBorder(null);
    campoDescricao.setFocusable(false);
    campoDescricao.setOpaque(false);

    GroupLayout layout = new GroupLayout(pnlCorpo);
    pnlCorpo.setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                    .addContainerGap()
                    .add(painelFornecedores, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
                .add(layout.createSequentialGroup()
                    .add(20, 20, 20)
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(labelDescricao)
                        .add(rotuloMaterial))
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                            .add(valorMaterial, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(labelQuantidade))
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                            .add(campoDescricao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(labelUnidade)))
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(valorUnidade)
                        .add(valorQuantidade))))
            .addContainerGap())
    );
    layout.setVerticalGroup(
        layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(valorQuantidade)
                .add(labelQuantidade)
                .add(rotuloMaterial)
                .add(valorMaterial))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(labelDescricao)
                .add(valorUnidade)
                .add(labelUnidade)
                .add(campoDescricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(painelFornecedores, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
            .addContainerGap())
    );
    // The bordered inner panel fills this component in both directions.
    GroupLayout layout2 = new GroupLayout(this);
    setLayout(layout2);
    layout2.setHorizontalGroup(
        layout2.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        .add(pnlCorpo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    layout2.setVerticalGroup(
        layout2.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        .add(pnlCorpo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
  }
  
  public JXPanel pnlCorpo;
  private JLabel rotuloMaterial;
  private JLabel valorMaterial;
  private JLabel labelDescricao;
  private JLabel labelQuantidade;
  private JLabel valorQuantidade;
  private JLabel valorUnidade;
  private JLabel labelUnidade;
  private JPanel painelFornecedores;
  private JTextField campoDescricao;
}
