/*
 * A Swing form for adding or editing one record of the CONTABIL_PORTARIA table, with fields for
 * number, date and name. The constructor first builds the components, then sets up the
 * ModeloCadastro model. A null value array starts an insert, and a non-null one starts an edit
 * with the fields filled from that record. Saving checks the fields, runs the generated insert or
 * update SQL through Acesso in the current transaction, and commits only when exactly one row
 * changed. After a save the form either resets for another insert or closes, and closing runs the
 * optional callback.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Form panel whose table, key and field container are set up in inicializarModelo.
 */
public class  PortariaCad extends ModeloCadastro {
	
	/**
	 * Optional hook run by fechar after the base close. When it is null, closing does nothing
	 * more.
	 */
	private Callback callback;
	private Acesso acesso;
	/**
	 * Chooses insert or update SQL in salvarRegistro and decides whether numeroDisponivel queries
	 * the database. It is set in inicializarModelo and reset to insercao by prepararNovoRegistro.
	 */
	private TipoOperacao tipoOperacao;
	private JButton botaoCancelar;
	private JButton botaoSalvarFechar;
	private JButton botaoSalvarNovo;
	private JLabel labelNumero;
	private JLabel labelData;
	private JLabel labelNome;
	private JLabel labelTitulo;
	private JSeparator separadorRodape;
	private JSeparator separadorTitulo;
	private JPanel painelRodape;
	private JPanel painelCampos;
	private JPanel painelTitulo;
	private EddyFormattedTextField campoData;
	private JTextField campoNome;
	private JTextField campoNumero;

	/**
	 * Builds a BorderLayout with the title panel north, the fields center and the buttons south.
	 * It must run before inicializarModelo, which passes painelCampos to addContainer and may fill
	 * these fields.
	 */
	private void inicializarComponentes() {

		painelTitulo = new JPanel();
		labelTitulo = new JLabel();
		separadorTitulo = new JSeparator();
		painelCampos = new JPanel();
		labelNumero = new JLabel();
		campoNumero = new JTextField();
		labelData = new JLabel();
		campoData = new EddyFormattedTextField();
		labelNome = new JLabel();
		campoNome = new JTextField();
		painelRodape = new JPanel();
		separadorRodape = new JSeparator();
		botaoSalvarFechar = new JButton();
		botaoCancelar = new JButton();
		botaoSalvarNovo = new JButton();

		setLayout(new java.awt.BorderLayout());

		// Forwards focus gained by the whole panel to the number field.
		addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				aoReceberFoco(evt);
			}
		});

		painelTitulo.setBackground(new java.awt.Color(255, 255, 255));
		painelTitulo.setPreferredSize(new java.awt.Dimension(100, 23));

		labelTitulo.setFont(new java.awt.Font("Dialog", 1, 11));
		labelTitulo.setText("Dados da Portaria");

		separadorTitulo.setBackground(new java.awt.Color(238, 238, 238));
		separadorTitulo.setForeground(new java.awt.Color(0, 102, 0));

		org.jdesktop.layout.GroupLayout painelTituloLayout = new org.jdesktop.layout.GroupLayout(
				painelTitulo);
		painelTitulo.setLayout(painelTituloLayout);
		painelTituloLayout.setHorizontalGroup(painelTituloLayout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(
						separadorTitulo,
						org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 355,
						Short.MAX_VALUE)
				.add(
						painelTituloLayout.createSequentialGroup().add(
								labelTitulo).addContainerGap(
								259,
								Short.MAX_VALUE)));
		painelTituloLayout
				.setVerticalGroup(painelTituloLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								org.jdesktop.layout.GroupLayout.TRAILING,
								painelTituloLayout
										.createSequentialGroup()
										.add(labelTitulo)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.add(
												separadorTitulo,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

		add(painelTitulo, java.awt.BorderLayout.NORTH);

		painelCampos.setBackground(new java.awt.Color(255, 255, 255));

		labelNumero.setFont(new java.awt.Font("Dialog", 0, 10));
		labelNumero.setText("Nº da portaria:");

		// The name ID_PORTARIA matches the key column registered in inicializarModelo. DATA and
		// NOME follow the same naming.
		campoNumero.setName("ID_PORTARIA");
		campoNumero.setPreferredSize(new java.awt.Dimension(128, 21));

		labelData.setFont(new java.awt.Font("Dialog", 0, 10));
		labelData.setText("Data:");

		// The mask takes two digits, two digits and four digits, separated by slashes.
		campoData.setMask("##/##/####");
		campoData.setName("DATA");

		labelNome.setFont(new java.awt.Font("Dialog", 0, 10));
		labelNome.setText("Nome:");

		campoNome.setName("NOME");
		campoNome.setPreferredSize(new java.awt.Dimension(67, 21));

		org.jdesktop.layout.GroupLayout painelCamposLayout = new org.jdesktop.layout.GroupLayout(
				painelCampos);
		painelCampos.setLayout(painelCamposLayout);
		painelCamposLayout
				.setHorizontalGroup(painelCamposLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								painelCamposLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												painelCamposLayout
														.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
														.add(
																campoNome,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																335,
																Short.MAX_VALUE)
														.add(labelNumero)
														.add(
																campoNumero,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																90,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(labelData)
														.add(
																campoData,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																90,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(labelNome))
										.addContainerGap()));
		painelCamposLayout
				.setVerticalGroup(painelCamposLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								painelCamposLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(labelNumero)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												campoNumero,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(labelData)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												campoData,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(labelNome)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												campoNome,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addContainerGap(25, Short.MAX_VALUE)));

		add(painelCampos, java.awt.BorderLayout.CENTER);

		painelRodape.setBackground(new java.awt.Color(255, 255, 255));

		separadorRodape.setBackground(new java.awt.Color(238, 238, 238));
		separadorRodape.setForeground(new java.awt.Color(0, 102, 0));

		botaoSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
		botaoSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11));
		// Alt shortcuts are F for save and close, C for cancel, and O for save and new.
		botaoSalvarFechar.setMnemonic('F');
		botaoSalvarFechar.setText("Salvar & Fechar");
		botaoSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoSalvarFechar(evt);
			}
		});

		botaoCancelar.setBackground(new java.awt.Color(204, 204, 204));
		botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
		botaoCancelar.setMnemonic('C');
		botaoCancelar.setText("Cancelar");
		botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoCancelar(evt);
			}
		});

		botaoSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
		botaoSalvarNovo.setFont(new java.awt.Font("Dialog", 0, 11));
		botaoSalvarNovo.setMnemonic('O');
		botaoSalvarNovo.setText("Salvar & Novo");
		botaoSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoSalvarNovo(evt);
			}
		});

		org.jdesktop.layout.GroupLayout painelRodapeLayout = new org.jdesktop.layout.GroupLayout(
				painelRodape);
		painelRodape.setLayout(painelRodapeLayout);
		painelRodapeLayout.setHorizontalGroup(painelRodapeLayout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(
						separadorRodape,
						org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 355,
						Short.MAX_VALUE)
				.add(
						painelRodapeLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(botaoSalvarNovo)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(botaoSalvarFechar)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(
										botaoCancelar,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										95,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addContainerGap(26, Short.MAX_VALUE)));
		painelRodapeLayout
				.setVerticalGroup(painelRodapeLayout
						.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								painelRodapeLayout
										.createSequentialGroup()
										.add(
												separadorRodape,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												2,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												painelRodapeLayout
														.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
														.add(botaoSalvarFechar)
														.add(botaoCancelar)
														.add(botaoSalvarNovo))
										.addContainerGap(
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		add(painelRodape, java.awt.BorderLayout.SOUTH);

	}

	/**
	 * Puts the cursor on the first field whenever the panel itself gets focus.
	 */
	private void aoReceberFoco(java.awt.event.FocusEvent evt) {
		campoNumero.requestFocus();
	}

	private void aoSalvarNovo(java.awt.event.ActionEvent evt) {
		salvarRegistro(true);
	}

	private void aoCancelar(java.awt.event.ActionEvent evt) {		
		cancelarEdicao();
	}

	private void aoSalvarFechar(java.awt.event.ActionEvent evt) {		
		salvarRegistro(false);
	}

	/**
	 * valor is null for a new record; otherwise it holds the key values of the record to edit. The
	 * Acesso instance is kept here for running updates in salvarRegistro.
	 */
	public PortariaCad(Acesso acesso, String[] valor) {
		super(acesso);
		this.acesso = acesso;
		
		inicializarComponentes();
		inicializarModelo(valor);
	}

	/**
	 * The key column, the value and the container are registered before preencherCampos, so an
	 * edit has everything in place when the fields are loaded.
	 */
	private void inicializarModelo(String[] valor) {
		setTabela("CONTABIL_PORTARIA");
		getChavePrimaria().addCampo("ID_PORTARIA", Types.VARCHAR, null);
		setValor(valor);
		addContainer(painelCampos);
          
		if (valor == null) tipoOperacao = TipoOperacao.insercao;
		else {
			tipoOperacao = TipoOperacao.alteracao;
			preencherCampos(true);
		}
	}

	
	private void cancelarEdicao() {        
		fechar();
	}

	/**
	 * novo true keeps the form open for another insert, and false closes it. If validation fails,
	 * nothing is written and the form stays as it is.
	 */
	public void salvarRegistro(boolean novo) {
		// validarCampos is called outside the try below, so the RuntimeException from
		// numeroDisponivel leaves this method without a rollback or error dialog.
		if (!validarCampos()) return;
		
		int linhas = 0;
		
		try {
			// Both branches run the SQL in the current transaction and keep the count of affected
			// rows.
			switch (tipoOperacao) {
			case insercao:
				String sql = gerarSqlInsercao();
				linhas = acesso.executarUpdate(getTransacao(), sql);
                break;
			case alteracao:
				sql = gerarSqlAlteracao();
				linhas = acesso.executarUpdate(getTransacao(), sql);
			}

			// A count of 1 commits. A count of 0 throws, and the catch rolls back and shows the
			// error. A count of 3 rolls back here, throws, and the catch rolls back a second time.
			if (linhas == 0) throw new Exception("O registro não foi salvo.", null);
			else if (linhas == 1) getTransacao().commit();
			else if (linhas > 1) {
				getTransacao().rollback();
				throw new Exception("Múltiplos registros afetados.");
			}             
		}
		catch (Exception ex) {
			// A failed rollback is only printed, so the user still sees the error message. The
			// return keeps the form open with the values as entered.
			try {
				getTransacao().rollback();
			}
			catch (Exception ex1) {
				ex1.printStackTrace();
			}
			
			Util.erro("Falha ao salvar registro.", ex);
			return;
		}
		
		// This is reached only after a commit.
		if (novo) prepararNovoRegistro();
		else fechar();
	}

	/**
	 * Switches to insert mode, clears the key value and the fields, and opens a new transaction
	 * because the previous one was committed. Focus then returns to the number field.
	 */
	private void prepararNovoRegistro() {
		tipoOperacao = TipoOperacao.insercao;
		setValor(null);
		Util.limparCampos(painelCampos);
		novaTransacao();
		campoNumero.requestFocus();
	}

	/**
	 * Runs the base close first, then notifies the caller through the callback if one is set.
	 */
	public void fechar() {
		super.fechar();
		if (callback != null) callback.acao();
	}

	/**
	 * Returns true when the typed number may be saved. For an insert it is free only when no row
	 * has that ID_PORTARIA. For an edit, an unchanged key skips the query.
	 */
	private boolean numeroDisponivel() {		
		int contador = 0;
		boolean precisaVerificar = false;
		String textoNumero = campoNumero.getText().trim();
		// The quoted form is used only for comparing with the stored key value. The trimmed raw
		// text is what gets bound to the query.
		String numero = Util.quotarStr(textoNumero);
		
		// Casos em que é necessário verificar o número no banco de dados: 
		// -> na inserção de um novo registro: Verificar se já existe outro registro com o número informado.
		// -> na alteração de um novo registro: Se o número alterado é o mesmo do registro que está sendo alterado
		//      então não há necessidade de verificar, senão verificar.
		
		if (tipoOperacao == TipoOperacao.insercao)  precisaVerificar = true;				
		else {
			// getValor() holds the array given to the constructor; its first element is compared
			// with the quoted number.
			if (getValor()[0].equals(numero)) return true;
			else precisaVerificar = true;
		}
		
		if (precisaVerificar) {
			try {
				String sqlContagem = "select count(*) from CONTABIL_PORTARIA where ID_PORTARIA = ?";
				// The number is bound as a parameter, not joined into the SQL text.
				PreparedStatement consulta = getTransacao().prepareStatement(sqlContagem);
				consulta.setString(1, textoNumero);
				ResultSet resultado = consulta.executeQuery();
				// count(*) always returns exactly one row, so a single next() reaches it. For
				// example, an existing number gives 1 and a false result.
				resultado.next();
				contador = resultado.getInt(1);
				return contador == 0 ? true: false;       
			} 
			catch (Exception ex) {
				// A checked SQL failure is wrapped in an unchecked one and passes through
				// validarCampos to salvarRegistro.
				throw new RuntimeException(ex); 
			}
		}
		
		// Nunca deve executar este retorno
		return true;
	}
	
	/**
	 * Checks run in order and stop at the first failure, each showing its own alert. The duplicate
	 * check comes first, so it also runs while the number field is empty.
	 */
	private boolean validarCampos() {
		if (!numeroDisponivel()) {
			Util.mensagemAlerta("Essa portaria já está cadastrada!");
			return false;
		}
		
		// These length checks use the untrimmed text, so a value of only spaces passes them.
		if (campoNumero.getText().length() == 0) {      
			Util.mensagemAlerta("É necessário digitar um número para a portaria");
			return false;
		}
		
		if (campoData.getText().length() == 0) {
			Util.mensagemAlerta("É necessário digitar uma data para a portaria");
			return false;
		}
		
		if (campoNome.getText().length() == 0) {
			Util.mensagemAlerta("É necessário digitar um nome para a portaria");
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Returns the hook fechar runs, or null if none was set.
	 */
	public Callback getCallback() {
		return callback;
	}

	/**
	 * Sets the hook fechar runs after closing. Passing null turns it off.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
}
