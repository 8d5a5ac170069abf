/*
 * A Swing panel row that lets the user choose one supplier for a given idOrgao, idRcms and
 * exercicio, either by CPF/CNPJ or by name. Leaving the CPF/CNPJ field looks up the FORNECEDOR
 * table by the exact document. Leaving the name field opens a similarity search through
 * Funcao.buscarFornecedorRcms. Both paths set idFornecedor to the found id, or reset it to -1 and
 * clear the fields when nothing is found. The Remover button asks for confirmation, warns when
 * quotation rows exist, then detaches the panel and fires the two callbacks. idFornecedorAnterior
 * and salvo let the caller tell whether the selection changed since it was loaded.
 */
package comum.rcms;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class Fornecedor extends JPanel {

	private Acesso acesso;
	private Callback aposRemoverFisicamente;
	private componente.Callback aposRemover;
	/**
	 * -1 means no supplier is selected. Every lookup resets it to -1 on a miss, and
	 * aoClicarRemover treats -1 as "remove without asking".
	 */
	private int idFornecedor = -1;
	/**
	 * Static, so one flag is shared by every panel; buscarFornecedor does nothing while it is
	 * true.
	 */
	private static boolean emBusca = false;
	private String idOrgao;
	/**
	 * The setters below keep this and somentePessoaFisica from both being true; both false means
	 * no filter.
	 */
	private boolean somentePessoaJuridica = false;
	private boolean somentePessoaFisica = false;
	private int idRcms,exercicio;
	private boolean salvo=false;
	private int idFornecedorAnterior=-1;
	
	public boolean getSomentePessoaJuridica() {
		return this.somentePessoaJuridica;
	}

	/**
	 * Turning this filter on switches the other one off. Turning it off leaves the other flag
	 * untouched.
	 */
	public void setSomentePessoaJuridica(boolean somentePessoaJuridica) {
		if (somentePessoaJuridica)
			this.somentePessoaFisica = false;
		this.somentePessoaJuridica = somentePessoaJuridica;
	}
	
	void setSomentePessoaFisica(boolean somentePessoaFisica) {
		if (somentePessoaFisica)
			this.somentePessoaJuridica = false;
		this.somentePessoaFisica = somentePessoaFisica;
	}

	/*
	 * Construtor da classe
	 */
	public Fornecedor(Acesso acesso, String idOrgao, int idRcms, int exercicio) {
		// The listeners added here read idOrgao, idRcms and exercicio only when events fire, so
		// assigning them after the components are built is enough.
		this.acesso = acesso;
		inicializarComponentes();
		setVisible(true);
		this.idOrgao = idOrgao;
		this.idRcms = idRcms;
		this.exercicio = exercicio;
	}

	/**
	 * Despite the name, focus goes to the name field.
	 */
	public void obterFocoNoCPFCNPJ() {
		this.campoRazaoSocial.requestFocus();
	}

	/* 
	 * Retorna id_fornecedor
	 */
	public int getId_fornecedor() {
		return this.idFornecedor;
	}

	/*
	 * Preencher campo fornecedor a partir da tabela fornecedor
	 */
	public void setId_fornecedor(int idFornecedor) {
		// Loads document and name only within this panel's idOrgao. An id not found there clears
		// both fields and sets -1 instead of keeping the argument: setId_fornecedor(42) with no
		// matching row leaves getId_fornecedor() at -1.
		String sql = "SELECT CPF_CNPJ, NOME FROM FORNECEDOR " + "WHERE ID_FORNECEDOR = "
				+ idFornecedor + " AND " + "ID_ORGAO = " + Util.quotarStr(this.idOrgao);
		Vector retorno = this.acesso.getMatrizPura(sql);
		if (retorno.size() == 0) {
			this.idFornecedor = -1;
			this.campoCpfCnpj.setText("");
			this.campoRazaoSocial.setText("");
		} else {
			this.campoCpfCnpj.setText(((Object[]) retorno.get(0))[0].toString());
			this.campoRazaoSocial.setText(((Object[]) retorno.get(0))[1].toString());
			this.idFornecedor = idFornecedor;
		}
	}

	public void setAlteravel(boolean alteravel) {
		// Editability and focusability change together, so a locked field is also skipped by focus
		// traversal. isAlteravel reads only the CPF/CNPJ field.
		this.campoCpfCnpj.setEditable(alteravel);
		this.campoCpfCnpj.setFocusable(alteravel);
		this.campoRazaoSocial.setEditable(alteravel);
		this.campoRazaoSocial.setFocusable(alteravel);
	}

	public boolean isAlteravel() {
		return this.campoCpfCnpj.isEditable();
	}

	private void buscarFornecedor(String pesquisa) {
		if (emBusca)
			return;
		// The filter sent to the search dialog is a condition on ID_TIPO chosen by whichever
		// restriction flag is on; an empty string means no restriction.
		String filtroPessoa = "";
		if (this.somentePessoaJuridica)
			filtroPessoa = "(ID_TIPO = 1 OR ID_TIPO >= 3)";
		else if (this.somentePessoaFisica)
			filtroPessoa = "(ID_TIPO = 2 OR ID_TIPO >= 3)";
		String[] camposFornecedor = Funcao.buscarFornecedorRcms((Frame)getTopLevelAncestor(), acesso.getConexao(), this.idOrgao, pesquisa,
				"Fornecedores similares", filtroPessoa,this.exercicio);
		// A null result clears the fields and the selection. Otherwise index 0 is taken as the id,
		// 1 as the name and 2 as the document.
		if (camposFornecedor == null) {
			this.campoCpfCnpj.setText("");
			this.campoRazaoSocial.setText("");
			this.idFornecedor = -1;
		} else {
			this.idFornecedor = Util.extrairInteiro(camposFornecedor[0]);
			this.campoCpfCnpj.setText(Util.extrairStr(camposFornecedor[2]));
			this.campoRazaoSocial.setText(Util.extrairStr(camposFornecedor[1]));
		}
	}

	public Callback getAposRemoverFisicamente() {
		return this.aposRemoverFisicamente;
	}

	public void setAposRemoverFisicamente(Callback aposRemover) {
		this.aposRemoverFisicamente = aposRemover;
	}

	public void remover() {
		// The panel is hidden and detached from its parent before aposRemover runs; that callback
		// receives no arguments.
		this.setVisible(false);
		if (getParent() != null)
			getParent().remove(this);
		if (getAposRemover() != null)
			getAposRemover().acao();
	}

	public void removerFisicamente() {
		// remover runs first, then aposRemoverFisicamente receives the current idFornecedor, which
		// is -1 when nothing was selected.
		this.remover();
		if (getAposRemoverFisicamente() != null)
			getAposRemoverFisicamente().acao(this.idFornecedor);
	}

	private void buscarPorCpfCnpj() {
		// An empty field is ignored, so tabbing through a blank document field keeps the current
		// selection.
		if (this.campoCpfCnpj.getText().length() == 0)
			return;
		String sql = "SELECT NOME, ID_FORNECEDOR " + "FROM FORNECEDOR " + "WHERE CPF_CNPJ = "
				+ Util.quotarStr(this.campoCpfCnpj.getText()) + " AND " + "ID_ORGAO = "
				+ Util.quotarStr(this.idOrgao);
		Vector retorno = this.acesso.getMatrizPura(sql);
		// On a hit only the name and id change and the document stays as typed. On a miss all
		// three are reset.
		if (retorno.isEmpty()) {
			this.campoCpfCnpj.setText("");
			this.campoRazaoSocial.setText("");
			this.idFornecedor = -1;
		} else {
			this.campoRazaoSocial.setText(Util.extrairStr(((Object[]) retorno.get(0))[0]));
			this.idFornecedor = Util.extrairInteiro(((Object[]) retorno.get(0))[1]);
		}
	}

	public componente.Callback getAposRemover() {
		return this.aposRemover;
	}

	public void setAposRemover(componente.Callback aposRemover) {
		this.aposRemover = aposRemover;
	}

	/* somenteLeitura
	 * Campo somente para leitura
	 */
	public void setSomenteLeitura(boolean somenteLeitura) {
		// Read-only hides the button and locks both fields through setAlteravel.
		this.botaoRemover.setVisible(!somenteLeitura);
		this.setAlteravel(!somenteLeitura);
	}
	
	public boolean isSalvo(){
		return this.salvo;
	}
	
	public void setSalvo (boolean salvo){
		this.salvo=salvo;
	}
	
	public boolean isAlterado(){
		// Both ids start at -1, so a new panel counts as unchanged until a different supplier is
		// chosen or a previous id is recorded.
		return this.idFornecedor!=this.idFornecedorAnterior;
	}
	
	public int getId_fornecedor_anterior() {
		return this.idFornecedorAnterior;
	}

	public void setId_fornecedor_anterior(int idFornecedor) {
		this.idFornecedorAnterior = idFornecedor;
	}

	/* avancarComEnter
	 * Eventos do teclado se a tecla ENTER funciona para avançar
	 */
	private void avancarComEnter(char tecla) {
		// Only Enter moves focus on from the window's current focus owner. This casts the
		// top-level ancestor to Window.
		if (tecla == '\n')
			((Window) getTopLevelAncestor()).getFocusOwner().transferFocus();
	}

	/* 
	 * Inicializar componentes
	 */
	private void inicializarComponentes() {
		this.rotuloCpfCnpj = new JLabel();
		this.rotuloRazaoSocial = new JLabel();
		this.campoRazaoSocial = new JTextField();
		this.campoCpfCnpj = new JTextField();
		this.botaoRemover = new JButton();

		setBackground(new Color(255, 255, 255));

		this.rotuloCpfCnpj.setFont(new Font("Dialog", 0, 11));
		this.rotuloCpfCnpj.setText("CNPJ\\CPF:");

		this.rotuloRazaoSocial.setFont(new Font("Dialog", 0, 11));
		this.rotuloRazaoSocial.setText("Razão Social:");

		this.campoRazaoSocial.setFont(new Font("Dialog", 0, 11));
		this.campoRazaoSocial.setForeground(new Color(51, 51, 255));
		this.campoRazaoSocial.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				aoSairRazaoSocial(evt);
			}
		});
		this.campoRazaoSocial.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				aoDigitarRazaoSocial(evt);
			}
		});

		this.campoCpfCnpj.setFont(new Font("Dialog", 0, 11));
		this.campoCpfCnpj.setForeground(new Color(51, 51, 255));
		this.campoCpfCnpj.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				aoSairCampoCpfCnpj(evt);
			}
		});
		this.campoCpfCnpj.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				aoDigitarCpfCnpj(evt);
			}
		});

		this.botaoRemover.setFont(new Font("Dialog", 0, 9));
		this.botaoRemover.setText("Remover");
		this.botaoRemover.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				aoClicarRemover(evt);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// The document field has a fixed width of 110, while the name field starts at 131 and
		// takes any extra width.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
				layout.createSequentialGroup().addContainerGap().add(this.rotuloCpfCnpj).addPreferredGap(
						LayoutStyle.RELATED).add(this.campoCpfCnpj, GroupLayout.PREFERRED_SIZE, 110,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(
						this.rotuloRazaoSocial).addPreferredGap(LayoutStyle.RELATED).add(
						this.campoRazaoSocial, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.RELATED).add(this.botaoRemover)));
		// Every component sits on one baseline row: the fields are fixed at 21 high and the button
		// at 14.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
				layout.createParallelGroup(GroupLayout.BASELINE).add(this.rotuloCpfCnpj).add(
						this.botaoRemover, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE).add(
						this.rotuloRazaoSocial).add(this.campoRazaoSocial, GroupLayout.PREFERRED_SIZE, 21,
						GroupLayout.PREFERRED_SIZE).add(this.campoCpfCnpj, GroupLayout.PREFERRED_SIZE, 21,
						GroupLayout.PREFERRED_SIZE)));
	}

	private void aoSairCampoCpfCnpj(FocusEvent evt) {
		this.buscarPorCpfCnpj();
	}

	/* aoSairRazaoSocial
	 * Evento para obter fornecedor
	 */
	private void aoSairRazaoSocial(FocusEvent evt) {
		this.buscarFornecedor(this.campoRazaoSocial.getText());
	}

	/* 
	 * Evento para botão remover
	 */
	private void aoClicarRemover(ActionEvent evt) {
		// With no selection the panel is removed without asking. Otherwise a first confirmation is
		// required, and declining it keeps the panel.
		if (this.getId_fornecedor()==-1 )
			removerFisicamente();
		else if (Util.confirmado("Deseja remover o fornecedor '" + campoRazaoSocial.getText() + "'?")){
				String sql = "select count(*) from RCMS_FORNECE_ITEM where ID_RCMS = " + idRcms + " and ID_ORGAO = " + Util.quotarStr(this.idOrgao) +
						" and ID_EXERCICIO = "+ exercicio + " and ID_FORNECEDOR = " + this.idFornecedor;
			 	// count(*) yields one row, so get(0) holds the number of quotation items tied to
			 	// this request, idOrgao, year and supplier. A nonzero count needs a second
			 	// confirmation.
			 	if (Util.extrairInteiro(((Object[]) acesso.getMatrizPura(sql).get(0))[0]) != 0) {
			 		if (!Util.confirmado ("Há COTAÇÃO no fornecedor! Deseja continuar?")) 
			 			return;
			 	}
			 	removerFisicamente();
			}
	}

	/* aoDigitarCpfCnpj
	 * Evento de tecla
	 */
	private void aoDigitarCpfCnpj(KeyEvent evt) {
		this.avancarComEnter(evt.getKeyChar());
	}

	/* aoDigitarRazaoSocial
	 * Evento de teclado
	 */
	private void aoDigitarRazaoSocial(KeyEvent evt) {
		this.avancarComEnter(evt.getKeyChar());
	}

	/**
	 * Unlike componente.Callback used by aposRemover, acao here receives the supplier id.
	 */
	public static abstract class Callback {
		public abstract void acao(int idFornecedor);
	}

	private JButton botaoRemover;
	private JLabel rotuloCpfCnpj;
	private JLabel rotuloRazaoSocial;
	private JTextField campoCpfCnpj;
	private JTextField campoRazaoSocial;

}
