/*
 * Shows one supplier's bid for one RCMS item as an editable total and unit price, and stores it in
 * the RCMS_FORNECE_ITEM table. setChave loads the supplier name and any saved bid. Each keystroke
 * in either price field recomputes the other field from quantidade. Losing focus calls
 * salvarValor, which consults classeVencedor and antesAlterarValor before writing and then fires
 * aoAlterarValor. setVencedor stores the winner flag and recolours the panel, and quantidade and
 * the callbacks must be set before setChave because setChave already uses them.
 */
package comum.rcms;

import componente.Acesso;
import componente.EddyNumericField;
import componente.Util;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

public class FornecedorValor extends javax.swing.JPanel {
  
  /**
   * Balance hook. salvarValor passes the change from the saved value and setVencedor passes the
   * full value; a false result refuses the change.
   */
  public static abstract class Callback { public abstract boolean acao(double diferenca); }
  /**
   * Asked by salvarValor whether a new total would be the winning one; a false answer makes
   * salvarValor skip the balance check.
   */
  public static abstract class Vencedor { public abstract boolean isVencedor(double valor); }
  
  /**
   * Runs on key press. When the key character is Enter, focus moves from the window's current
   * focus owner to the next component, which fires the focus-lost save of the field being left.
   */
  private void transferFocusOnEnter(char c) { if (c == '\n') ((Window) getTopLevelAncestor()).getFocusOwner().transferFocus(); }
  
  /**
   * Parses the total field's comma-decimal text, so this is the value as typed and may differ from
   * valorSalvo.
   */
  public double getValor() { return Util.parseBrStrToDouble(campoValor.getText()); }
  
  /**
   * Sets up no components and no keys; ItemFornecedor uses an instance only as a marker that no
   * listed panel can equal.
   */
  public FornecedorValor() { }
  
  private Acesso acesso;                       // Conexão com o banco de dados
  private int regrcmsId;                       // Item da RCMS
  private int rcmsId;                          // RCMS do fornecedor
  private int fornecedorId;                    // Chave do fornecedor
  private double quantidade;                   // Quantidade a ser fornecida
  private boolean vencedor = false;            // Define ou retorna vencedor deste fornecedor
  private Container scroll;                    // Scroll para rolar componente quando está em foco
  private componente.Callback aoAlterarValor;  // Callback ao alterar o valor
  private Callback antesAlterarValor;          // Callback para verificar o saldo antes de alterar o valor
  /**
   * Compared with getValor to skip saves that change nothing, and used to restore the field when a
   * change is refused.
   */
  private double valorSalvo = 0.0;             // Valor salvo no banco de dados
  private double valorBase = 0.0;
  private String orgao;                        // Órgão para definir a chave corretamente
  private int exercicio;                       // Exercício para definir a chave corretamente
  private Vencedor classeVencedor;             // Classe para definir o vencedor
  
  /**
   * Only stores the keys; the supplier itself is chosen later by setChave. The panel starts in the
   * non-winner colour, which replaces the white set inside initComponents.
   */
  public FornecedorValor(Acesso acesso, int regrcmsId, int rcmsId, String orgao, int exercicio) {
    this.acesso = acesso;
    this.regrcmsId = regrcmsId;
    this.rcmsId = rcmsId;
    this.orgao = orgao;
    this.exercicio = exercicio;
    
    initComponents();
    
    setBackground(new Color(0xff, 0x99, 0x99));
    setOpaque(true);
  }
  
  /**
   * Scrolls only when a scroll container is set and JPanel is assignable to its runtime class; the
   * target rectangle comes from calcularLimites.
   */
  private void rolarParaVisivel() {
    if (scroll == null || !scroll.getClass().isAssignableFrom(javax.swing.JPanel.class))
      return;
    ((javax.swing.JPanel) scroll).scrollRectToVisible(calcularLimites());
  }
  
  /**
   * Starts from the bounds of the third ancestor and shifts x by the offsets of the grandparent,
   * the parent and this panel. When the sum is under 50, as in 0 + 10 + 20 + 15 = 45, x becomes
   * -300, which scrolls the view to its left edge.
   */
  private Rectangle calcularLimites() {
    Rectangle limites = getParent().getParent().getParent().getBounds();
    limites.x += getParent().getParent().getX();
    limites.x += getParent().getX();
    limites.x += getX();
    if (limites.x < 50) limites.x = -300;
    return limites;
  }
  
  public void setChave(int fornecedorId) {
    this.fornecedorId = fornecedorId;
    String sql;
    Object[] valores;
    // The name query must return at least one row, otherwise get(0) throws.
    sql = "SELECT NOME FROM FORNECEDOR WHERE ID_FORNECEDOR = " + fornecedorId + " AND ID_ORGAO = " + Util.quotarStr(orgao);
    campoNomeFornecedor.setText(Util.extrairStr(((Object[]) acesso.getMatrizPura(sql).get(0))[0]));
    
    // Verifica se o valor já foi digitado antes
    sql = "SELECT VALOR, VENCEDOR FROM RCMS_FORNECE_ITEM WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_FORNECEDOR = " + fornecedorId + " AND ID_REGRCMS = " + regrcmsId + " AND ID_RCMS = " + rcmsId;
    // A saved bid is read only when exactly one row comes back. With no row the fields keep "0,00"
    // and valorSalvo stays 0.
    Vector v = acesso.getMatrizPura(sql);
    if (v.size() == 1) {
      valores = (Object[]) v.get(0);
      campoValor.setText(Util.parseSqlToBrFloat(valores[0]));
      
      String situacao = Util.extrairStr(valores[1]);
      // This runs before valorSalvo is assigned. A stored 'N' does nothing because vencedor starts
      // false. A stored 'S' runs the balance check with the loaded total and writes the flag back.
      if (situacao.length() != 0) setVencedor(situacao.charAt(0) == 'S');
      
      valorSalvo = Util.extrairDouble(valores[0]);
    }
    
    // Calcula o valor unitário
    calcularValorUnitario();
  }
  
  /**
   * Example: a total of 100,00 with quantidade 4 gives a unit price of 25. With quantidade 0 the
   * unit price is set to 0 instead of dividing.
   */
  private void calcularValorUnitario() { // Recalcula o valor unitário a partir do valor total
    if (quantidade != 0.0) {
      double valor = Util.parseBrStrToDouble(campoValor.getText());
      campoValorUnitario.setValue(valor / quantidade);
    }
    else campoValorUnitario.setValue(0.0);
  }
  
  /**
   * Inverse of calcularValorUnitario: a unit price of 2,50 with quantidade 4 sets the total to 10.
   * The total is written in the comma format so that getValor can parse it back.
   */
  private void calcularValorTotal() {
    campoValor.setText(Util.parseSqlToBrFloat(Util.parseBrStrToDouble(campoValorUnitario.getText()) * quantidade));
  }
  
  public Container getScroll() { return scroll; }
  
  public void setScroll(Container scroll) { this.scroll = scroll; }
  
  /**
   * Exact double comparison of the typed total against valorSalvo.
   */
  private boolean valorAlterado() {
    if (getValor() != valorSalvo) return true;
    else return false;
  }
  
  // Aqui deve ser considerado o saldo geral do documento RCMS
  private void salvarValor() {
    // Both price fields call this on focus loss, so tabbing from one field to the other writes at
    // most once; an unchanged total returns here.
    if (!valorAlterado()) return;
    
    double valor = getValor();
    
    boolean ok = true;
    // When classeVencedor reports that this value would not be the lowest, ok stays false. The
    // balance check below is then skipped and the value is saved without it.
    if (classeVencedor != null && !classeVencedor.isVencedor(valor)) ok = false;
    
    // The callback receives the difference from the saved value; for example, a saved 80 and a
    // typed 100 pass 20. On refusal the total goes back to valorSalvo, the unit price is
    // recomputed from it, and nothing is written.
    if (ok && getAntesAlterarValor() != null && !getAntesAlterarValor().acao(valor - valorSalvo)) {
      campoValor.setValue(valorSalvo);
      atualizarValorUnitarioAoSoltarTecla(null);
      javax.swing.JOptionPane.showMessageDialog(null, "Saldo insuficiente!", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
      return;
    }

    String sql;
    
    // Same five-column key as the load query in setChave.
    String where = "ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_FORNECEDOR = " + fornecedorId + " AND ID_REGRCMS = " + regrcmsId + " AND ID_RCMS = " + rcmsId;
    String sqlValor = Util.brToJavaFloat(campoValor.getText());
    // An existing row only has its VALOR replaced, so its winner flag is kept. A new row is
    // inserted as a non-winner.
    if (acesso.nItens("RCMS_FORNECE_ITEM", where) != 0) sql = "UPDATE RCMS_FORNECE_ITEM SET VALOR = " + sqlValor + " WHERE " + where;
    else sql = "INSERT INTO RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR) VALUES (" + exercicio + ", " + Util.quotarStr(orgao) + ", " + fornecedorId + ", " + regrcmsId + ", " + rcmsId + ", " + sqlValor + ", " + "'N')";
    
    // valorSalvo takes the new value before the statement runs, and keeps it whatever executarSQL
    // returns.
    valorSalvo = getValor();
    if (!acesso.executarSQL(sql)) Util.erro("Falha ao salvar item do fornecedor.", acesso.getUltimaMensagem());
    // In ItemFornecedor this callback re-judges the winner for the whole item after each save.
    if (aoAlterarValor != null) aoAlterarValor.acao();
  }
  
  /**
   * @return the quantidade
   */
  public double getQuantidade() {
    return quantidade;
  }
  
  /**
   * @param quantidade the quantidade to set
   */
  public void setQuantidade(double quantidade) {
    this.quantidade = quantidade;
  }
  
  public boolean isVencedor() {
    return vencedor;
  }
  
  public void setVencedor(boolean vencedor) {
    // Asking for the current state does nothing: no query, no dialog, no recolour.
    if (this.vencedor == vencedor) return;
    
    String situacao = vencedor ? "S" : "N";
    
    // Only a change to winner is checked, and the callback gets the full total rather than a
    // difference. If the check refuses, the request becomes 'N' and still goes through the write
    // and recolour below as a non-winner.
    if (vencedor && getAntesAlterarValor() != null && !getAntesAlterarValor().acao(getValor())) {
      vencedor = false;
      situacao = "N";
      javax.swing.JOptionPane.showMessageDialog(null, "Saldo insuficiente!", "Atenção", javax.swing.JOptionPane.WARNING_MESSAGE);
    }
    
    // Basta atualizar o banco
    setOpaque(true);
    String sql;
    String where = "ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_FORNECEDOR = " + fornecedorId + " AND ID_REGRCMS = " + regrcmsId + " AND ID_RCMS = " + rcmsId;
    // When no row exists yet, the current total is inserted together with the flag, so VALOR can
    // reach the table here before salvarValor ever runs.
    if (acesso.nItens("RCMS_FORNECE_ITEM", where) != 0) sql = "UPDATE RCMS_FORNECE_ITEM SET VENCEDOR = '" + situacao + "' WHERE " + where;
    else {
      String sqlValor = Util.brToJavaFloat(campoValor.getText());
      sql = "INSERT INTO RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR) VALUES (" + exercicio + ", " + Util.quotarStr(orgao) + ", " + fornecedorId + ", " + regrcmsId + ", " + rcmsId + ", " + sqlValor + ", " + "'" + situacao + "')";
    }
    
    if (!acesso.executarSQL(sql)) Util.erro("Falha ao atualizar item.", acesso.getUltimaMensagem());
    
    // The flag and the colour change after the write attempt, whether or not the write succeeded.
    this.vencedor = vencedor;
    if (vencedor) setBackground(new Color(0x99, 0xcc, 0xff));
    else setBackground(new Color(0xff, 0x99, 0x99));
  }
  
  public componente.Callback getAoAlterarValor() {
    return aoAlterarValor;
  }
  
  public void setAoAlterarValor(componente.Callback aoAlterarValor) {
    this.aoAlterarValor = aoAlterarValor;
  }
  
  /**
   * Affects only the two price fields; the supplier name field is never editable.
   */
  public void setSomenteLeitura(boolean somenteLeitura) {
    campoValor.setEditable(!somenteLeitura);
    campoValorUnitario.setEditable(!somenteLeitura);
  }
  
  /**
   * Lower-case aliases that delegate to getAntesAlterarValor and setAntesAlterarValor.
   */
  public Callback getantesAlterarValor() {
    return getAntesAlterarValor();
  }
  
  public void setantesAlterarValor(Callback antesAlterarValor) {
    setAntesAlterarValor(antesAlterarValor);
  }
  
  public Callback getAntesAlterarValor() {
    return antesAlterarValor;
  }
  
  public void setAntesAlterarValor(Callback antesAlterarValor) {
    this.antesAlterarValor = antesAlterarValor;
  }
  
  /**
   * Focus landing on this field also triggers rolarParaVisivel through its focus listener.
   */
  public void obterFocoNoValorUnitario() { campoValorUnitario.requestFocus(); }
  
  /**
   * @return the classeVencedor
   */
  public Vencedor getClasseVencedor() {
    return classeVencedor;
  }
  
  /**
   * @param classeVencedor the classeVencedor to set
   */
  public void setClasseVencedor(Vencedor classeVencedor) {
    this.classeVencedor = classeVencedor;
  }
  
  // Generated Code
  private void initComponents() {
    rotuloFornecedor = new JLabel();
    labelValorUnitario = new JLabel();
    campoValorUnitario = new EddyNumericField();
    campoValor = new EddyNumericField();
    labelValorTotal = new JLabel();
    campoNomeFornecedor = new JTextField();

    setBackground(new java.awt.Color(255, 255, 255));
    rotuloFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
    rotuloFornecedor.setText("Fornecedor:");
    labelValorUnitario.setFont(new java.awt.Font("Dialog", 0, 11));
    labelValorUnitario.setText("Vl. unitário:");
    // The initial text uses a comma decimal, the format that Util.parseBrStrToDouble reads.
    campoValorUnitario.setText("0,00");
    campoValorUnitario.setDecimalFormat("#,##0.0000");
    campoValorUnitario.setMaximumFractionDigits(4);
    campoValorUnitario.setPreferredSize(new java.awt.Dimension(105, 19));
    campoValorUnitario.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent evt) {
            rolarAoGanharFocoUnitario(evt);
        }
        public void focusLost(FocusEvent evt) {
            salvarAoPerderFocoUnitario(evt);
        }
    });
    // keyPressed handles Enter, and keyReleased recomputes the total after each edit of the unit
    // price.
    campoValorUnitario.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyPressed(java.awt.event.KeyEvent evt) {
            transferirFocoAoPressionarUnitario(evt);
        }
        public void keyReleased(java.awt.event.KeyEvent evt) {
            atualizarTotalAoSoltarTecla(evt);
        }
    });
    campoValor.setText("0,00");
    campoValor.setDecimalFormat("#,##0.0000");
    campoValor.setMaximumFractionDigits(4);
    campoValor.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent evt) {
            rolarAoGanharFocoTotal(evt);
        }
        public void focusLost(FocusEvent evt) {
            salvarAoPerderFocoTotal(evt);
        }
    });
    // Mirror of the unit field: each key release recomputes the unit price from the total, so the
    // two fields agree while the user types.
    campoValor.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyPressed(java.awt.event.KeyEvent evt) {
            transferirFocoAoPressionarTotal(evt);
        }
        public void keyReleased(java.awt.event.KeyEvent evt) {
            atualizarValorUnitarioAoSoltarTecla(evt);
        }
    });
    labelValorTotal.setFont(new java.awt.Font("Dialog", 0, 11));
    labelValorTotal.setText("Vl. total:");
    campoNomeFornecedor.setEditable(false);
    campoNomeFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
    campoNomeFornecedor.setForeground(new java.awt.Color(204, 0, 51));
    campoNomeFornecedor.setBorder(null);
    campoNomeFornecedor.setFocusable(false);
    campoNomeFornecedor.setOpaque(false);

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(rotuloFornecedor)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(campoNomeFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE))
                .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(campoValorUnitario, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 105, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(labelValorUnitario))
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 94, Short.MAX_VALUE)
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(labelValorTotal)
                        .add(campoValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 105, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
            .addContainerGap())
    );
    layout.setVerticalGroup(
        layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(rotuloFornecedor)
                .add(campoNomeFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(labelValorTotal)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(campoValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(layout.createSequentialGroup()
                    .add(labelValorUnitario)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(campoValorUnitario, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
            .addContainerGap(17, Short.MAX_VALUE))
    );
  }
  
  private JLabel rotuloFornecedor;
  private JLabel labelValorUnitario;
  private JLabel labelValorTotal;
  private JTextField campoNomeFornecedor;
  private EddyNumericField campoValor;
  private EddyNumericField campoValorUnitario;
  
  private void atualizarValorUnitarioAoSoltarTecla(KeyEvent evt) {
    calcularValorUnitario();
  }
  
  private void salvarAoPerderFocoTotal(FocusEvent evt) {
    salvarValor();
  }
  
  private void rolarAoGanharFocoTotal(FocusEvent evt) {
    rolarParaVisivel();
  }
  
  private void atualizarTotalAoSoltarTecla(KeyEvent evt) {
    calcularValorTotal();
  }
  
  private void salvarAoPerderFocoUnitario(FocusEvent evt) {
    salvarValor();
  }
  
  private void rolarAoGanharFocoUnitario(FocusEvent evt) {
    rolarParaVisivel();
  }
  
  private void transferirFocoAoPressionarUnitario(KeyEvent evt) {
    transferFocusOnEnter(evt.getKeyChar());
  }
  
  private void transferirFocoAoPressionarTotal(KeyEvent evt) {
    transferFocusOnEnter(evt.getKeyChar());
  }
}
