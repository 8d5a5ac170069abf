/*
 * Provides a Swing panel that inserts or edits one row of CONTABIL_FICHA_RECEITA, keyed by
 * exercise, organ and ficha number. Both constructors build the components, register shortcuts and
 * fill the combos from the database. In edit mode they then load the row into the components whose
 * names are column names. Saving goes through gravar, which opens a transaction:
 * montarCamposAlteracao may shift existing fichas up to free the chosen number, and the final
 * insert or update commits everything or rolls it all back. Typing a revenue code selects the
 * matching combo item and starts a background thread that builds the revenue hierarchy tree; the
 * tree takes that result on the event thread only if that thread is still the current loader.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FichaReceitaCad extends JPanel
{
	/**
	 * Table targeted by the load, the count checks, the insert and the update, so the panel never
	 * writes to any other table.
	 */
	private String tabela = "CONTABIL_FICHA_RECEITA";
	/**
	 * Key columns in the same positional order as chaves; carregarCampos and alterar pair
	 * camposChave[i] with chaves[i] by index.
	 */
	private String[] camposChave = new String[]{"ID_EXERCICIO", "ID_ORGAO", "ID_FICHA"};
	private Acesso acesso;
	private boolean modoInclusao;
	private Callback callback;
	/**
	 * Key values in edit mode, held as exercise, organ and ficha at indexes 0, 1 and 2.
	 * deslocarFicha can replace index 2 with the negated ficha during a save, and gravar puts the
	 * prior array back when the save fails.
	 */
	private String[] chaves;
	/**
	 * Set by the button handler just before gravar runs. It tells inserir and alterar whether to
	 * close the panel or to clear it for another record.
	 */
	private boolean salvarNovo = false;
	private String exercicio;
	private String orgao;
	private String origem;
	private FichaReceita fichaReceita;
	/**
	 * Raised while a typed code moves a combo's selection, so that the combo's action listener
	 * does not write the item id back into the field being typed.
	 */
	private boolean ignorarEventos = false;
	private AcaoGravarNovo acaoGravarNovo = new AcaoGravarNovo();
	private AcaoF4 acaoF4 = new AcaoF4();
	private AcaoF5 acaoF5 = new AcaoF5();
	private AcaoF6 acaoF6 = new AcaoF6();
	private AcaoF12 acaoF12 = new AcaoF12();
	/**
	 * True during construction and inside limparParaNovo, so aoMudarReceita and buscarRecurso
	 * ignore the events that programmatic filling fires.
	 */
	private boolean carregando = true;
	/**
	 * The most recently started tree loader, or null. Its published result is applied only while
	 * this field still points at it, which is how older searches get dropped.
	 */
	private CarregadorArvore carregadorArvore = null;
	/**
	 * Written to COMP_CADASTRO when a row is inserted and to COMP_ALTERACAO on every save.
	 */
	private int compCadastro;
	/**
	 * Connection opened by gravar for the length of one save; it is null at every other time.
	 */
	private Connection transacao;
	/**
	 * Message of the last SQLException caught by executar; inserir shows it in the failure dialog.
	 */
	private String mensagemErro;

	//Inserir Nova
	public FichaReceitaCad(FichaReceita FichaR, Callback callback, Acesso acesso, String orgao, String exercicio, String origem, int comp_cadastro)
	{
		// The components must exist before the focus request, the tree setup and the shortcut
		// bindings that follow.
		inicializarComponentes();
		campoFicha.requestFocus();
		

		// Drops the placeholder model that inicializarComponentes installs, so the tree stays
		// empty until the first code is typed.
		arvore.setModel(null);
		arvore.setCellRenderer(Receita.renderizar);

		   //atalhos de teclado
	      registrarAtalhos();
	      
	      
        this.acesso = acesso;
        this.modoInclusao = true;
        this.callback = callback;
        this.orgao = orgao;
        this.exercicio = exercicio;
        this.origem = origem;
		this.fichaReceita = FichaR;
		compCadastro = comp_cadastro;

        //busca dados para preencher os combos
	    carregarListas ();
		
		// The combos are already filled at this point, so clearing the fields afterwards leaves a
		// blank form. The orçada value then starts at zero.
		Util.limparCampos(painelCampos);
		campoOrcada.setValue(0L);
		// Cleared last, so any listener events fired while the form was being set up are ignored.
		carregando = false;

	}
	
	//Alterar
	public FichaReceitaCad(FichaReceita FichaR, Callback callback, Acesso acesso, String[] chaves, String orgao, String exercicio, String origem, int comp_cadastro)
	{
		// Same setup as the insert constructor. The difference is that chaves is kept and the
		// existing row is loaded afterwards.
		inicializarComponentes();
		campoFicha.requestFocus();
		

		arvore.setModel(null);
		arvore.setCellRenderer( Receita.renderizar);

		   //atalhos de teclado
	      registrarAtalhos();

	      
        this.acesso = acesso;
    	this.modoInclusao = false;
        this.callback = callback;
        this.chaves = chaves;
        this.orgao = orgao;
        this.exercicio = exercicio;
        this.origem = origem;
        this.fichaReceita = FichaR;
		compCadastro = comp_cadastro;

        //busca dados para preencher os combos
	    carregarListas ();
		
		// The fields are cleared first and then filled from the row that matches chaves.
		Util.limparCampos(painelCampos);
		carregarCampos();
		carregarConvenio();
		
		ajustarOrcada ();

		// The receita combo and its code field are enabled or disabled together with the orçada
		// field, whose state ajustarOrcada has just set.
		comboReceita.setEnabled( campoOrcada.isEnabled() );
		campoReceita.setEnabled( campoOrcada.isEnabled() );
		// Shows the masked code of the loaded receita and then builds the tree for it. carregando
		// is still true here, so the combo listeners stay quiet.
		preencherReceitaMascarada();
		atualizarArvore();
		carregarEnsinoSaude();
		carregando = false;
		
		// The ficha number field shows the number taken from the key, chaves[2].
		campoFicha.setText( chaves[2] );
	}
	
	/**
	 * In edit mode, reads the CONVENIO flag of the row being edited. The box is checked only when
	 * the flag is "S", and the convenio label and field are visible only when the box is checked.
	 * The key values are placed straight into the SQL text, and get(0) expects the row to exist.
	 */
	private void carregarConvenio()
	{
		if ( !this.modoInclusao )
		{
			String SqlBusca;
			
			SqlBusca = "select CONVENIO from CONTABIL_FICHA_RECEITA "
					+ "where "
					+ "ID_FICHA = " + chaves[2] + " and "
					+ "ID_ORGAO = " + chaves[1] + " and "
					+ "ID_EXERCICIO = " + chaves[0];

			Vector vResult = acesso.getVector(SqlBusca);
			Object[] rec = (Object[]) vResult.get(0);
			
			this.chkConvenio.setSelected( Util.extrairStr( rec[0] ).equals( "S" ) );
			
			if( this.chkConvenio.isSelected() )
			{
				this.campoConvenio.setVisible( true );
				this.lblConvenio.setVisible( true );
			}
			else
			{
				this.campoConvenio.setVisible( false );
				this.lblConvenio.setVisible( false );
			}
		}
	}
	
	/**
	 * Reads ENSINO and SAUDE for the edited ficha. Each non-empty value is turned by
	 * Util.parseSqlToBrFloat into comma-decimal text, like the "25,00" labels that preencherEnsino
	 * adds, and the matching combo item is then selected. Because it uses chaves, only the edit
	 * constructor calls it.
	 */
	private void carregarEnsinoSaude ()
	{
		Vector vResult;
		Object[] rec;
		String SqlBusca;
		
		SqlBusca = "SELECT ENSINO, SAUDE FROM CONTABIL_FICHA_RECEITA\n" +
				   "WHERE ID_FICHA = " + chaves [2] + " AND ID_ORGAO = " + Util.quotarStr ( orgao ) + "\n" +
				   "AND ID_EXERCICIO = " + exercicio;
		
		vResult = acesso.getMatrizPura ( SqlBusca );
		
		rec = (Object[]) vResult.get(0);
		
		if ( !Util.extrairStr(rec [0]).equals( "" ) )
			Util.buscarItemCombo ( Util.parseSqlToBrFloat ( rec [0].toString() ), comboEnsino );
		if ( !Util.extrairStr(rec [1]).equals( "" ) )
			Util.buscarItemCombo ( Util.parseSqlToBrFloat ( Util.extrairStr( rec [1] ) ), comboSaude );
	}
	
	/**
	 * Hides the panel and detaches it from its container. The null check covers a panel that was
	 * never added to a container.
	 */
	private void removerPanel()
	{
		this.setVisible(false);
		if (this.getParent() != null)
		{
			this.getParent().remove(this);
		}
	}
	
	
	/**
	 * Loads the row into painelCampos. The SELECT list comes from the names of the panel's
	 * components, and the WHERE clause pairs each key column with its value, for example "ID_FICHA
	 * = 7". A key array whose length is not three, or a count other than exactly one row, shows an
	 * error and removes the panel.
	 */
	private void carregarCampos()
	{
	
		if ( chaves.length != camposChave.length )
		{
			JOptionPane.showMessageDialog (this,
					"Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE );
			removerPanel();

		}
		else
		{
			
			String campos, SqlSelect , SqlBusca, condicao;

			ResultSet result;
			Vector itens;
			int numeroItens;
			// Column list built from the component names, so renaming a component changes which
			// column is read.
			campos = Util.colocarVirgula(Util.obterCampos_nomes(painelCampos));
	
		//se for alterar e não inserir.
		
			SqlSelect = "SELECT " + campos;
		
		
			itens = new Vector ();
		
			for(int i = 0; i < camposChave.length; i++)  //gera a sql para realizar a alteração ou consulta para a alteração
			{
				itens.add( camposChave[i] + " = " + chaves[i] );
			}

			condicao = Util.colocarAnd( itens );
		
			SqlBusca = SqlSelect + " FROM " + tabela+" WHERE " + condicao;
			System.out.println("SQL para buscar item: " + SqlBusca );
		
		
		// busca as fichas com as chaves informadas para verificar se somente uma foi encontrada
	
			numeroItens = acesso.nItens( tabela, condicao );
		
		
		// verifica se somente uma ficha foi encontrada
			if ( numeroItens != 1 )
			{
				JOptionPane.showMessageDialog (this, "Itens encontrados: " + numeroItens +
						". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE );
				removerPanel();
			}
			else
			{
				result = acesso.getQuery ( SqlBusca );

				try
				{
					// Moves to the one matching row. Any exception while its values are copied
					// into the components closes the panel.
					result.next();
					//pegar os dados do result e add no campo
					Util.inserirCampos_valores( painelCampos, result );
				}
				catch (Exception e)
				{
					JOptionPane.showMessageDialog (this, "Não foi possível extrair os valores da tabela. Detalhes: " + e, "Erro", JOptionPane.ERROR_MESSAGE);
					removerPanel();
				}
			}
		}
	}
	
	/**
	 * Runs one save inside a new transaction and returns whether the row was written. The finally
	 * block always calls encerrarTransacao. After a successful commit that call finds nothing to
	 * do; after a failure or a validation stop it rolls back any ficha shifts already made.
	 */
	private boolean gravar()
	{
		// deslocarFicha may rewrite chaves with a negated ficha. Keeping the old array lets a
		// failed save leave the edited record on its original key.
		String[] chavesAnteriores = chaves;
		boolean gravou = false;

		// o deslocamento das fichas e a gravacao vao numa transacao: se a gravacao falha, nenhuma ficha fica deslocada
		transacao = acesso.novaTransacao();
		try
		{
			if ( modoInclusao )
				gravou = inserir();
			else
				gravou = alterar();
			return gravou;
		}
		finally
		{
			encerrarTransacao();
			if ( !gravou )
				chaves = chavesAnteriores;	// a ficha em alteracao continua na sua chave
		}
	}
	
	// executa o comando na transacao da gravacao (false num erro, com a mensagem em mensagemErro); se confirmar, a encerra com o commit ou, num erro, sem ele
	private boolean executar( String sql, boolean confirmar )
	{
		try
		{
			acesso.executarUpdate( transacao, sql );
			if ( confirmar )
				transacao.commit();
			return true;
		}
		catch ( SQLException e )
		{
			mensagemErro = e.getMessage();
			return false;
		}
		finally
		{
			// Also runs after a failed statement, so a failing final insert or update rolls back
			// the shifts made earlier in the same transaction.
			if ( confirmar )
				encerrarTransacao();
		}
	}
	
	// desfaz o que a transacao da gravacao fez sem commit e a fecha
	private void encerrarTransacao()
	{
		// Null once a confirming executar has already closed the transaction, which makes the call
		// from gravar's finally block harmless.
		if ( transacao == null )
			return;
		try
		{
			// Rolling back after a commit undoes nothing, so this call is safe whether or not the
			// work was committed.
			transacao.rollback();
			transacao.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		// Reset even when rollback or close throws, so the next call never touches that connection
		// again.
		transacao = null;
	}
	
	/**
	 * Inserts a new ficha and returns true only after the commit succeeds. A failed validation
	 * returns false without running any SQL.
	 */
	private boolean inserir()
	{
		ResultSet result;
		String SqlBusca;
		boolean retorno = false;

		// This full-table query result is passed to Util.obterCampos_valores together with the
		// panel when the INSERT is built.
		result = acesso.getQuery( "SELECT * FROM " + tabela );

		if ( salvar() )
		{
			// montarCamposFixos and montarCamposAlteracao have to run before the INSERT is built.
			// Their values become invisible components on the panel, and montarCamposAlteracao may
			// shift other fichas inside the open transaction.
			validarReceitaOrcamento();
			CampoValor camposValores[] = montarCamposFixos();
			adicionarCamposInvisiveis( camposValores );
			camposValores = montarCamposAlteracao();
			adicionarCamposInvisiveis( camposValores );

			// The INSERT covers every named component on painelCampos, including the invisible
			// ones just added.
			SqlBusca = Util.montarInsert( Util.obterCampos_valores( painelCampos, result ), tabela );
			System.out.println("SQL da insercao: " + SqlBusca );

			// confirmar true commits the shifts and the insert together, and then closes the
			// transaction.
			if ( !executar( SqlBusca, true ) )
			{
				JOptionPane.showMessageDialog (this, "Falha ao salvar!\n" + mensagemErro, "Erro", JOptionPane.ERROR_MESSAGE );
			}
			else
			{
				// On Salvar & Novo the receita, recurso and aplicacao codes are kept across the
				// clear. salvarENovo then runs limparParaNovo as well.
				if ( !salvarNovo )
				{
					finalizar();
				}
				else //true
				{
					String receita = campoReceita.getText();
					String recurso = campoRecurso.getText();
					String aplicacao = campoAplicacao.getText();
					
					Util.limparCampos(painelCampos);
					
					campoReceita.setText( receita );
					campoRecurso.setText( recurso );
					campoAplicacao.setText( aplicacao );
					
					campoFicha.requestFocus();
				}

				retorno = true;
			}
		}

		return retorno;
	}
	
	/**
	 * Updates the edited ficha. Its WHERE clause is built only after montarCamposAlteracao,
	 * because a move can leave the row on a temporary negated number. For example, moving ficha 5
	 * to 3 while 3, 4 and 5 exist: 5 becomes -5, 4 becomes 5, 3 becomes 4, and then this update
	 * sets the row at -5 to 3.
	 */
	private boolean alterar()
	{
		ResultSet result;
		String sqlBusca, condicao;
		Vector itens;
		boolean retorno = false;

		result	= acesso.getQuery( "SELECT * FROM " + tabela );

		if ( salvar() )
		{
			validarReceitaOrcamento();
			// On edit, only COMP_ALTERACAO, ID_FICHA and CONVENIO are added as extra fields. The
			// exercise, organ and type columns are not rewritten.
			CampoValor camposValores[] = montarCamposAlteracao();
			adicionarCamposInvisiveis( camposValores );
			
			// a chave depois do deslocamento das fichas, que pode tirar a ficha em alteracao do seu numero
			itens	= new Vector();

			for ( int i = 0; i < camposChave.length ; i++ )			//gera a sql para realizar a alteração ou consulta para a alteração
			{
				itens.add( camposChave[i] + " = " + chaves[i] );
			}

			condicao = Util.colocarAnd( itens );

			// The SET list comes from the panel's named components; the WHERE clause is the
			// current key.
			sqlBusca = Util.montarUpdate( Util.obterCampos_valores( painelCampos, result ), tabela, condicao );
			System.out.println( "SQL da alteracao: " + sqlBusca );
			
			if ( !executar( sqlBusca, true ) )
			{
				JOptionPane.showMessageDialog( this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				if ( !salvarNovo )
				{
					finalizar();
				}
				else //true
				{
					Util.limparCampos( painelCampos );
					campoFicha.requestFocus();
				}
				
				retorno = true;
			}
		}
		return retorno;
	}
	
	/**
	 * Returns the four columns set only when a row is inserted: exercise, organ, TIPO_FICHA fixed
	 * at "O", and the register component.
	 */
	private CampoValor[] montarCamposFixos()
	{
		CampoValor[] camposFixos = null;
		
		camposFixos = new CampoValor[4];

		camposFixos[0] = new CampoValor( exercicio, "ID_EXERCICIO" );
		camposFixos[1] = new CampoValor( orgao, "ID_ORGAO" );
		camposFixos[2] = new CampoValor( "O", "TIPO_FICHA" );
		camposFixos[3] = new CampoValor( compCadastro + "", "COMP_CADASTRO" );
		
		return camposFixos;
	}
	
	/**
	 * Frees number idFicha in the current organ and exercise by moving that ficha, and every ficha
	 * numbered consecutively after it, up by one. Recursion handles the highest number first, so
	 * each update moves a ficha onto a number that is already free. Inserting 3 while 3 and 4
	 * exist: the call for 5 finds nothing, 4 becomes 5, then 3 becomes 4.
	 */
	private void deslocarFicha( int idFicha )
	{
		String condicao = "ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr( orgao ) + " AND ID_FICHA = " + idFicha;
		
		// Se nao tem a ficha, nao mexe.
		if ( acesso.nItens( "CONTABIL_FICHA_RECEITA", condicao ) == 0 )
			return;
		
		// A ficha em alteracao nao desloca: deixa o seu numero as anteriores e fica fora (negativa) ate a alteracao lhe dar o novo
		if ( !modoInclusao && idFicha == Integer.parseInt( chaves[2] ) )
		{
			if ( executar( "UPDATE CONTABIL_FICHA_RECEITA SET ID_FICHA = " + (-idFicha) + " WHERE " + condicao, false ) )
				chaves = new String[]{ chaves[0], chaves[1], String.valueOf( -idFicha ) };
			return;
		}
		
		// Desloca primeiro as fichas posteriores...
		idFicha++;
		deslocarFicha( idFicha );
		
		//Agora desloca a ficha procurada
		idFicha--;
		
		String SqlUpdate = "UPDATE CONTABIL_FICHA_RECEITA SET ID_FICHA = " + (idFicha + 1) + " WHERE ID_ORGAO = " + Util.quotarStr( orgao ) + " AND ID_EXERCICIO = " + exercicio + " AND ID_FICHA = " + idFicha ;
		// Runs inside the open transaction without committing, so gravar can still roll it back.
		executar( SqlUpdate, false );
	}
	
	/**
	 * Closes the panel. It stops any tree loader, notifies the caller, removes the panel and shows
	 * the FichaReceita panel it came from.
	 */
	private void finalizar()
	{
		if ( carregadorArvore != null )
		{
			carregadorArvore.interrupt();
			// Clearing the field also makes a loader that is still running discard its result,
			// because the invokeLater check compares the loader against this field.
			carregadorArvore = null;
		}
		if ( callback != null )
			callback.acao();
		removerPanel();
			
		if ( fichaReceita != null )
			fichaReceita.exibirPanel();
	}
	
	
	public boolean unico()
	{
		boolean retorno;
		int contador = 0;
		String ficha = "";
		if ( modoInclusao || !chaves[0].equals( ficha ) )
			retorno = (acesso.nItens(tabela, "ID_FICHA = " + ficha + " AND ID_ORGAO = " + Util.quotarStr( orgao ) ) == 0);
		else
			retorno = true;
		return	retorno;
	}
	
	/**
	 * Checks the form before any write and returns false after warning the user. The receita,
	 * recurso and aplicacao combos are checked in that order, and the first one with no selection
	 * stops the checks. The convenio number is checked only when the box is ticked.
	 */
	public boolean salvar ()
	{
		boolean retorno = true;

		if ( comboReceita.getSelectedIndex() == -1 )
		{
			JOptionPane.showMessageDialog( this, "É necessário selecionar uma receita!", "Atenção", JOptionPane.WARNING_MESSAGE );
			retorno = false;
		}
		else if ( comboRecurso.getSelectedIndex() == -1 )
		{
			JOptionPane.showMessageDialog( this, "É necessário selecionar um recurso!", "Atenção", JOptionPane.WARNING_MESSAGE );
			int contador = 0;
			retorno = false;
		}
		else if ( comboAplicacao.getSelectedIndex() == -1 )
		{
			JOptionPane.showMessageDialog( this, "É necessário selecionar um recurso!", "Atenção", JOptionPane.WARNING_MESSAGE );
			retorno = false;
		}
		else if ( chkConvenio.isSelected() )
		{
			// The mask is stripped before the length test, so a field holding only mask characters
			// counts as blank.
			if ( Util.desmascarar( campoConvenio.getMask(), campoConvenio.getText() ).trim().length() == 0 )
			{
				Util.mensagemAlerta( "Digite um número de Convênio!" );
				retorno = false;
			}
			
			// Counts convenios with the unmasked number; a count of zero means the number is not
			// registered.
			String SqlBusca = "select count(ID_CONVENIO) from CONTABIL_CONVENIO C\n" +
							  "WHERE C.ID_CONVENIO = " + Util.quotarStr ( Util.desmascarar ( campoConvenio.getMask(), campoConvenio.getText() ) );
			
			Vector vResult = acesso.getVector( SqlBusca );
			Object[] rec = (Object[]) vResult.get( 0 );
			
			if ( Util.extrairInteiro( rec [0] ) == 0 )
			{
				Util.mensagemAlerta( "O número de Convênio informado não esta cadastrado!" );
				retorno = false;
			}
		}

		return retorno;
	}

	
	
	  
    /**
     * The combos must be filled before any field is cleared or loaded, because loading selects
     * items in them.
     */
    private void carregarListas ()
    {
		carregarReceitas();
		carregarRecursos();
		carregarRecursosAplicacao ();

		preencherEnsino();
		preencherSaude();
		
    }
	
    /**
     * For each value, removes any CampoInvisivel with the same column name left by an earlier
     * failed save. It then adds a new invisible component named after the column that carries the
     * value, so each column appears once in the SQL. A null array adds nothing.
     */
    private void adicionarCamposInvisiveis( CampoValor[] camposValores )
    {
        if ( camposValores != null )
        {
            //montando os campos invisiveis para insercao
            CampoInvisivel camposInvisiveis[] = new CampoInvisivel[camposValores.length];
            for ( int i = 0; i < camposInvisiveis.length; i++ )
            {
                // o campo de uma gravacao anterior (que falhou) sai
                for ( Component c : painelCampos.getComponents() )
                    if ( c instanceof CampoInvisivel && camposValores[i].getCampo().equals( c.getName() ) )
                        painelCampos.remove( c );
                camposInvisiveis[i] = new CampoInvisivel();
                camposInvisiveis[i].setInfo( camposValores[i].getValor() );
                camposInvisiveis[i].setName( camposValores[i].getCampo() );
                painelCampos.add( camposInvisiveis[i] );
            }
        }
    }
    
    /**
     * Registers F3 in all three input-map conditions so that Salvar & Novo fires whether the
     * panel, one of its descendants or any component in the window has focus.
     */
    private void registrarAtalhos()
    {
        //F3: salvar
        getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        getActionMap().put("F3", acaoGravarNovo);
        
        getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4" );
        getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4" );
        getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5" );
        getActionMap().put("F4", acaoF4);
        
        getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5" );
        getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5" );
        getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5" );
        getActionMap().put("F5", acaoF5);
        
        getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6" );
        getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6" );
        getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6" );
        getActionMap().put("F6", acaoF6);
        
        getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12" );
        getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12" );
        getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12" );
        getActionMap().put("F12", acaoF12);
        
        //ENTER: nenhuma acao registrada para esta chave
        getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER" );
        getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER" );
        getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "ENTER" );
    }
    
    /**
     * Fills the receita combo with level 6 receitas in code order. Each label is the code masked
     * as 0000.00.00.00, a dash and the name, and each id is ID_REGRECEITA. A failure is only
     * printed, which leaves the combo partly filled.
     */
    private void carregarReceitas()
    {
      Vector vRec;
      String sqlQuery;
      Object[] vetor;
      
      sqlQuery = "SELECT ID_REGRECEITA, ID_RECEITA, NOME FROM CONTABIL_RECEITA WHERE NIVEL = 6 ORDER BY ID_RECEITA";
      vRec = acesso.getMatrizPura( sqlQuery );
      
      try
      {
        for ( int i = 0; i < vRec.size(); i++ )
        {
          vetor = (Object[]) vRec.get(i);
          
          comboReceita.addItem( new CampoValor( Util.mascarar( "0000.00.00.00", vetor[1].toString() ) + " - " + vetor[2].toString(), vetor[0].toString() ) );
        }
      }
      catch (Exception e)
      {
        System.out.println ( "Falha ao obter receitas. " + e );
      }
    }
	    
    /**
     * Fills the recurso combo with level 0 resources, using ID_RECURSO both in the label and as
     * the id. buscarRecurso looks up and aoMudarRecurso copies that id. A failure is only printed.
     */
    private void carregarRecursos()
    {
      EddyDataSource.Query Rec;
      String sqlRec;
      
      sqlRec = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL = 0 ORDER BY ID_RECURSO";
      
      Rec = acesso.newQuery( sqlRec );
      
      try
      {
        while ( Rec.next() )
        {
          comboRecurso.addItem( new CampoValor( Rec.getString(1) + " - " + Rec.getString(2), Rec.getString(1) ) );
        }
      }
      catch (Exception e)
      {
        System.out.println ( "Falha ao obter recursos. " + e );
      }
    }
    
	    /**
	     * Fills the aplicação combo with resources of level 1 or 2. Unlike the other loaders, a
	     * failure here is thrown as a RuntimeException, which aborts the constructor.
	     */
	    private void carregarRecursosAplicacao()
	    {
	      EddyDataSource.Query Rec;
	      String sqlRec;
	      
	      sqlRec = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL IN (1, 2) ORDER BY ID_RECURSO";
	      
	      Rec = acesso.newQuery( sqlRec );
	      
	      try
	      {
	        while ( Rec.next() )
	        {
	          comboAplicacao.addItem( new CampoValor( Rec.getString(1) + " - " + Rec.getString(2), Rec.getString(1) ) );
	        }
	      }
	      catch (Exception e)
	      {
	        throw new RuntimeException ( "Falha ao obter recursos. " + e );
	      }
	    }
    
    /**
     * Looks up the ID_RECEITA of the selected combo item by its ID_REGRECEITA and shows it masked
     * in the code field. With no selection, or if the lookup throws, the field keeps its current
     * text.
     */
    private void preencherReceitaMascarada()
    {
      Vector vRec;
      Object[] vetor;
      String SqlRec;
      
      if ( comboReceita.getSelectedItem() != null )
      {
          CampoValor item = (CampoValor) comboReceita.getSelectedItem();
          
          SqlRec = "SELECT ID_RECEITA FROM CONTABIL_RECEITA" +
                   " WHERE ID_REGRECEITA = " + item.getId();
          
          try
          {
            vRec = acesso.getMatrizPura( SqlRec );
            vetor = (Object[]) vRec.get(0);
            
            campoReceita.setText ( Util.mascarar( "0000.00.00.00", vetor[0].toString() ) );
          }
          catch ( Exception e ) { }
      }
    }
    
    /**
     * Fixed percentage options. Each item's id equals its comma-decimal label, which is the form
     * carregarEnsinoSaude searches for; the blank item has id "0".
     */
    private void preencherEnsino ()
    {
		comboEnsino.addItem ( new CampoValor( "", "0" ) );
		comboEnsino.addItem ( new CampoValor( "5,00", "5,00" ) );
		comboEnsino.addItem ( new CampoValor( "100,00", "100,00" ) );
		comboEnsino.addItem ( new CampoValor( "25,00", "25,00" ) );
		comboEnsino.addItem ( new CampoValor( "6,67", "6,67" ) );
		comboEnsino.addItem ( new CampoValor( "11,67", "11,67" ) );
		comboEnsino.addItem ( new CampoValor( "8,34", "8,34" ) );
		comboEnsino.addItem ( new CampoValor( "18,34", "18,34" ) );
		comboEnsino.addItem ( new CampoValor( "", "0" ) );
    }
    
    private void preencherSaude ()
    {
		comboSaude.addItem ( new CampoValor( "", "0" ) );
		comboSaude.addItem ( new CampoValor( "100,00", "100,00" ) );
		comboSaude.addItem ( new CampoValor( "15,00", "15,00" ) );
		comboSaude.addItem ( new CampoValor( "", "0" ) );
    }
    
  //só pra poder expandir nos da arvore !
    private void expandirNos( DefaultMutableTreeNode dmtNo )
    {
      if ( dmtNo.getChildCount() != 0 )
      {
        for ( int i = 0; i < dmtNo.getChildCount(); i++ )
        {
          expandirNos ( (DefaultMutableTreeNode) dmtNo.getChildAt(i) );
          
          TreePath tpCaminho = new TreePath( dmtNo.getPath() );
          
          arvore.expandPath( tpCaminho );
        }
      }
    }
    
    /**
     * Cancels the previous loader and clears the field. As a result a fresh CarregadorArvore
     * always starts here, carrying the code with the mask stripped.
     */
    private void atualizarArvore()
    {
    	if ( carregadorArvore != null )
    	{
    		carregadorArvore.interrupt();
    		carregadorArvore = null;
    	}
    	
    	String mascara = "0000.00.00.00 ";
    	// The pattern ends with a space, the same as the one buscarReceita uses.
    	String texto = Util.desmascarar ( mascara, campoReceita.getText() );
    	
         if ( carregadorArvore == null || !texto.equals ( Util.desmascarar ( mascara, carregadorArvore.getTexto() ) ) )
         {
         	 carregadorArvore = new CarregadorArvore ();
         	 carregadorArvore.setTexto( texto );
         	 carregadorArvore.start();
         }
    }
    

	/**
	 * Builds and lays out every component and wires its listeners. The names given to the combos
	 * and fields (ID_REGRECEITA, ID_RECURSO, ID_APLICACAO, VL_ORCADA, ENSINO, SAUDE, ID_CONVENIO)
	 * are the column names that the load and save SQL read from painelCampos. The code fields
	 * named "" serve only for typed lookups.
	 */
	private void inicializarComponentes() {

        painelTitulo = new JPanel();
        lblTitulo = new JLabel();
        separadorTitulo = new JSeparator();
        painelCentro = new JPanel();
        painelCampos = new JPanel();
        lblFicha = new JLabel();
        campoFicha = new EddyNumericField();
        lblReceita = new JLabel();
        campoReceita = new EddyFormattedTextField();
        lblRecurso = new JLabel();
        campoRecurso = new EddyFormattedTextField();
        lblOrcada = new JLabel();
        campoOrcada = new EddyNumericField();
        comboRecurso = new JComboBox<>();
        comboReceita = new JComboBox<>();
        scrollArvore = new JScrollPane();
        arvore = new JTree();
        lblAplicacao = new JLabel();
        campoAplicacao = new EddyFormattedTextField();
        comboAplicacao = new JComboBox<>();
        separadorCampos = new JSeparator();
        lblEnsino = new JLabel();
        lblSaude = new JLabel();
        comboEnsino = new JComboBox<>();
        comboSaude = new JComboBox<>();
        lblConvenio = new JLabel();
        chkConvenio = new JCheckBox();
        campoConvenio = new EddyFormattedTextField();
        painelBotoes = new JPanel();
        separadorBotoes = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Focus given to the panel itself is passed on to the ficha number field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                focarFicha(evt);
            }
        });
        setLayout(new BorderLayout());

        painelTitulo.setBackground(new Color(255, 255, 255));
        painelTitulo.setPreferredSize(new Dimension(100, 23));

        lblTitulo.setFont(new Font("Dialog", Font.BOLD, 11));
        lblTitulo.setForeground(new Color(0, 102, 204));
        lblTitulo.setText("Dados da Ficha de Receita Orçamentaria");

        separadorTitulo.setForeground(new Color(0, 153, 204));

        GroupLayout painelTituloLayout = new GroupLayout(painelTitulo);
        painelTitulo.setLayout(painelTituloLayout);
        painelTituloLayout.setHorizontalGroup(
            painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separadorTitulo, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
            .add(painelTituloLayout.createSequentialGroup()
                .add(lblTitulo)
                .addContainerGap(295, Short.MAX_VALUE))
        );
        painelTituloLayout.setVerticalGroup(
            painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelTituloLayout.createSequentialGroup()
                .add(lblTitulo)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(separadorTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(painelTitulo, BorderLayout.NORTH);

        painelCentro.setBackground(new Color(255, 255, 255));
        painelCentro.setLayout(new BorderLayout());

        painelCampos.setOpaque(false);
        painelCampos.setPreferredSize(new Dimension(100, 130));

        lblFicha.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblFicha.setText("Ficha N°:");

        campoFicha.setForeground(new Color(255, 0, 0));
        campoFicha.setDecimalFormat("");
        campoFicha.setFont(new Font("Dialog", Font.BOLD, 11));
        campoFicha.setIntegerOnly(true);
        // An empty name leaves the ficha field out of the named columns. Its value reaches the SQL
        // through the invisible ID_FICHA component instead.
        campoFicha.setName("");

        lblReceita.setFont(new Font("Dialog", Font.BOLD, 11));
        lblReceita.setText("Receita:");

        campoReceita.setFont(new Font("Dialog", Font.BOLD, 11));
        campoReceita.setMask("####.##.##.##");
        campoReceita.setName("");
        campoReceita.setPreferredSize(new Dimension(153, 21));
        // Leaving the code field recomputes the derived orçada value; every key release searches
        // the combo and rebuilds the tree.
        campoReceita.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                aoSairReceita(evt);
            }
        });
        campoReceita.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                buscarReceita(evt);
            }
        });
        

        lblRecurso.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblRecurso.setText("Recurso:");

        campoRecurso.setFont(new Font("Dialog", Font.PLAIN, 11));
        campoRecurso.setName("");
        campoRecurso.setPreferredSize(new Dimension(153, 21));
        campoRecurso.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                buscarRecurso(evt);
            }
        });

        lblOrcada.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblOrcada.setText("Orçada:");

        campoOrcada.setFont(new Font("Dialog", Font.BOLD, 11));
        // Named after the VL_ORCADA column so the load and the save read and write it directly.
        campoOrcada.setName("VL_ORCADA");
        campoOrcada.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                selecionarOrcada(evt);
            }
        });

        comboRecurso.setBackground(new Color(255, 255, 251));
        comboRecurso.setFont(new Font("Dialog", Font.PLAIN, 11));
        comboRecurso.setName("ID_RECURSO");
        comboRecurso.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoMudarRecurso(evt);
            }
        });

        comboReceita.setBackground(new Color(255, 255, 251));
        comboReceita.setFont(new Font("Dialog", Font.BOLD, 11));
        comboReceita.setName("ID_REGRECEITA");
        comboReceita.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoMudarReceita(evt);
            }
        });

        arvore.setFont(new Font("Dialog", Font.PLAIN, 11));
        DefaultMutableTreeNode treeNode1 = new DefaultMutableTreeNode("root");
        // A placeholder model that the constructors replace with null.
        arvore.setModel(new DefaultTreeModel(treeNode1));
        scrollArvore.setViewportView(arvore);

        lblAplicacao.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblAplicacao.setText("Aplicação:");

        campoAplicacao.setFont(new Font("Dialog", Font.PLAIN, 11));
        campoAplicacao.setName("");
        campoAplicacao.setPreferredSize(new Dimension(153, 21));
        campoAplicacao.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                buscarAplicacao(evt) ;
            }
        });

        comboAplicacao.setBackground(new Color(255, 255, 251));
        comboAplicacao.setFont(new Font("Dialog", Font.PLAIN, 11));
        comboAplicacao.setName("ID_APLICACAO");
        comboAplicacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoMudarAplicacao(evt);
            }
        });

        lblEnsino.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblEnsino.setText("Ensino:");

        lblSaude.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblSaude.setText("Saúde:");

        comboEnsino.setFont(new Font("Dialog", Font.PLAIN, 11));
        comboEnsino.setName("ENSINO");

        comboSaude.setFont(new Font("Dialog", Font.PLAIN, 11));
        comboSaude.setName("SAUDE");

        lblConvenio.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblConvenio.setText("Convênio:");

        chkConvenio.setBackground(new Color(255, 255, 255));
        chkConvenio.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkConvenio.setText("Ficha de convênio");
        chkConvenio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoAlternarConvenio(evt);
            }
        });

        campoConvenio.setFont(new Font("Dialog", Font.BOLD, 11));
        campoConvenio.setMask("####/####");
        campoConvenio.setName("ID_CONVENIO");

        GroupLayout painelCamposLayout = new GroupLayout(painelCampos);
        painelCampos.setLayout(painelCamposLayout);
        painelCamposLayout.setHorizontalGroup(
            painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCamposLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelCamposLayout.createSequentialGroup()
                        .add(scrollArvore, GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(GroupLayout.TRAILING, separadorCampos, GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, painelCamposLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED, 272, Short.MAX_VALUE)
                        .add(lblEnsino)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(comboEnsino, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSaude)
                        .add(2, 2, 2)
                        .add(comboSaude, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                        .add(10, 10, 10))
                    .add(painelCamposLayout.createSequentialGroup()
                        .add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblAplicacao)
                            .add(lblFicha)
                            .add(lblReceita)
                            .add(lblRecurso)
                            .add(lblOrcada))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(painelCamposLayout.createSequentialGroup()
                                .add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(painelCamposLayout.createSequentialGroup()
                                        .add(campoAplicacao, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(comboAplicacao, 0, 333, Short.MAX_VALUE))
                                    .add(painelCamposLayout.createSequentialGroup()
                                        .add(campoRecurso, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(comboRecurso, 0, 333, Short.MAX_VALUE))
                                    .add(painelCamposLayout.createSequentialGroup()
                                        .add(campoFicha, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(chkConvenio))
                                    .add(painelCamposLayout.createSequentialGroup()
                                        .add(campoReceita, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(comboReceita, 0, 333, Short.MAX_VALUE)))
                                .addContainerGap())
                            .add(painelCamposLayout.createSequentialGroup()
                                .add(campoOrcada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, 103, Short.MAX_VALUE)
                                .add(lblConvenio)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(campoConvenio, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                                .add(73, 73, 73))))))
        );
        painelCamposLayout.setVerticalGroup(
            painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCamposLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoFicha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblFicha)
                    .add(lblSaude)
                    .add(comboEnsino, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(comboSaude, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblEnsino)
                    .add(chkConvenio))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoReceita, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblReceita)
                    .add(comboReceita, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoRecurso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblRecurso)
                    .add(comboRecurso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblAplicacao)
                    .add(campoAplicacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(comboAplicacao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCamposLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblOrcada)
                    .add(lblConvenio)
                    .add(campoOrcada, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(campoConvenio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(separadorCampos, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollArvore, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
                .addContainerGap())
        );

        painelCentro.add(painelCampos, BorderLayout.CENTER);

        add(painelCentro, BorderLayout.CENTER);

        painelBotoes.setBackground(new Color(255, 255, 255));

        separadorBotoes.setForeground(new Color(0, 153, 204));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarEFechar(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarENovo(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
            .add(painelBotoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(210, Short.MAX_VALUE))
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelBotoesLayout.createSequentialGroup()
                .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarNovo)
                    .add(btnSalvarFechar)
                    .add(btnCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(painelBotoes, BorderLayout.SOUTH);

    }

    /**
     * Sends the focus on to the ficha number field.
     */
    private void focarFicha(java.awt.event.FocusEvent evt) {
        this.campoFicha.requestFocus();
    }

    private void aoSairReceita(java.awt.event.FocusEvent evt) {
    	// The typed code is passed in its masked form, which is the form calcularOrcamento
    	// compares against.
    	calcularOrcamento( campoReceita.getText(), Util.parseBrStrToDouble( campoOrcada.getText() ) );
    }

    private void selecionarOrcada(java.awt.event.FocusEvent evt) {
       // Moves the selection start to the beginning of the orçada text when the field gains focus.
       campoOrcada.setSelectionStart( 0 );
    }

    /**
     * Copies the chosen item's id into the code field, except while a typed lookup is moving the
     * selection.
     */
    private void aoMudarAplicacao(java.awt.event.ActionEvent evt) {
        if ( this.comboAplicacao.getSelectedItem() != null && !ignorarEventos )
        {
            CampoValor item = (CampoValor) this.comboAplicacao.getSelectedItem();
            this.campoAplicacao.setText ( item.getId() );
        }
    }

    private void buscarAplicacao(java.awt.event.KeyEvent evt) {
		// The flag stops aoMudarAplicacao from overwriting the text the user is typing while the
		// matching item is selected.
		ignorarEventos = true;
		Util.buscarItemCombo ( this.campoAplicacao.getText(), comboAplicacao );
		ignorarEventos = false;
    }

    /**
     * Skipped during loading; otherwise selects the recurso whose item matches the typed text.
     */
    private void buscarRecurso(java.awt.event.KeyEvent evt) {
		if ( carregando )
			return;

		ignorarEventos = true;
		Util.buscarItemCombo ( this.campoRecurso.getText(), comboRecurso );
		ignorarEventos = false;
    }

    private void buscarReceita(java.awt.event.KeyEvent evt) {
		ignorarEventos = true;
		String mascara = "0000.00.00.00 ";
		// The typed text is unmasked and then re-masked with 0000.00.00.00, so it is compared in
		// the same form as the combo labels that carregarReceitas builds.
		Util.buscarItemCombo ( Util.mascarar( "0000.00.00.00", Util.desmascarar( mascara, this.campoReceita.getText() ) ) , this.comboReceita);
		ignorarEventos = false;
		// Runs on every key release, so each keystroke starts a new tree search and makes the
		// previous one stale.
		atualizarArvore();
    }

    private void aoMudarRecurso(java.awt.event.ActionEvent evt) {
        if ( this.comboRecurso.getSelectedItem() != null && !ignorarEventos )
        {
            CampoValor item = (CampoValor) this.comboRecurso.getSelectedItem();
            this.campoRecurso.setText ( item.getId() );
        }
    }

    /**
     * Reacts only to a user choice in the combo. It fills the masked code, sets the orçada field's
     * state, rebuilds the tree and recomputes the derived orçada.
     */
    private void aoMudarReceita(java.awt.event.ActionEvent evt) {
    	
        if (carregando || ignorarEventos)
        	return;

        preencherReceitaMascarada();
        ajustarOrcada ();
        atualizarArvore();
        calcularOrcamento( campoReceita.getText(), Util.parseBrStrToDouble( campoOrcada.getText() ) );
        
    }

    private void salvarEFechar(java.awt.event.ActionEvent evt) {
		salvarNovo = false;
		// salvarNovo is false here, so a successful save closes the panel through finalizar.
		gravar();
    }

    private void salvarENovo(java.awt.event.ActionEvent evt) {
		salvarNovo = true;
		// After a successful save the form is cleared and switched to insert mode, so the next
		// save inserts a new row even if the panel was opened to edit one.
		if ( gravar() )
		{
			limparParaNovo ();
			modoInclusao = true;
		}
	} 

    private void cancelar(java.awt.event.ActionEvent evt) 
    {
		finalizar();
    }

    /**
     * Shows the convenio label and field only while the box is checked.
     */
    private void aoAlternarConvenio(ActionEvent evt) {
		if( this.chkConvenio.isSelected() )
		{
			this.campoConvenio.setVisible( true );
			this.lblConvenio.setVisible( true );
		}
		else
		{
			this.campoConvenio.setVisible( false );
			this.lblConvenio.setVisible( false );
		}
    }

    /**
     * Clears the form but keeps recurso and aplicação, writing their codes back and reselecting
     * their combo items. carregando is raised meanwhile so aoMudarReceita and buscarRecurso ignore
     * the events this fires.
     */
    private void limparParaNovo ()
    {
    	carregando = true;
    	String recurso = this.campoRecurso.getText();
    	String aplicacao = this.campoAplicacao.getText();
    	
    	Util.limparCampos( painelCampos );
    	
    	this.campoRecurso.setText ( recurso );
		Util.buscarItemCombo ( recurso, this.comboRecurso );
		
		this.campoAplicacao.setText ( aplicacao );
		Util.buscarItemCombo ( aplicacao, this.comboAplicacao );
		
		campoFicha.requestFocus();
		
		carregando = false;
    }
    
    /**
     * Builds COMP_ALTERACAO, ID_FICHA and CONVENIO for both insert and edit. A typed number other
     * than "0" or blank, or any number in edit mode, is used as given, and other fichas are
     * shifted to make room. Inserting with a blank or "0" number asks acesso.gerarChave for one,
     * scoped to the organ and exercise.
     */
    private CampoValor[] montarCamposAlteracao()
    {
        CampoValor camposBusca[] = null;
        int novaFicha = 0;
        
        camposBusca	= new CampoValor[3];
	    
        camposBusca [0] = new CampoValor( compCadastro + "", "COMP_ALTERACAO" );
        // Index 2 is filled before index 1, whose value depends on the branch below.
        camposBusca [2] = new CampoValor( this.chkConvenio.isSelected() ? "S" : "N", "CONVENIO" );

        if ( !( campoFicha.getText().equals("0") || campoFicha.getText().equals("") ) || !modoInclusao )
        {
            camposBusca [1] = new CampoValor( campoFicha.getText(), "ID_FICHA" );
            novaFicha = Integer.parseInt( campoFicha.getText() );

            // na alteracao, se a ficha nao mudou, nao desloca as demais
            if ( !modoInclusao && novaFicha == Integer.parseInt( chaves[2] ) )
            	return camposBusca;

            // Runs inside gravar's transaction, so the shifts are committed or rolled back
            // together with the row.
            deslocarFicha( novaFicha );
        }
        else
        {
            novaFicha = acesso.gerarChave( "CONTABIL_FICHA_RECEITA", "ID_FICHA", "ID_ORGAO = " + Util.quotarStr( orgao ) + " AND ID_EXERCICIO = " + exercicio );
            camposBusca [1] = new CampoValor( String.valueOf( novaFicha ), "ID_FICHA" );
        }
        
        return camposBusca;
    }

    
    
    /**
     * Collects the selected receita's ID_RECEITA, the orçada value entered and, in edit mode, the
     * VL_ORCADA stored for the ficha (0 on insert), and passes all three to validarOrcamento.
     */
    private void validarReceitaOrcamento ()
    {
    	Vector vResult;
    	Object[] rec;
    	String SqlBusca;
    	String idReceita;
    	CampoValor item;
    	double vlOrcadaAnterior = 0;
    	
    	item = (CampoValor) comboReceita.getSelectedItem();
    	
    	SqlBusca = "SELECT R.ID_RECEITA FROM CONTABIL_RECEITA R\n" +
    			   "WHERE R.ID_REGRECEITA = " + item.getId();
    	vResult = acesso.getVector ( SqlBusca );
    	rec = (Object[]) vResult.get(0);
    	
    	idReceita = rec [0].toString();
    	
    	if ( !modoInclusao )
    	{
    		SqlBusca = "SELECT VL_ORCADA FROM CONTABIL_FICHA_RECEITA WHERE ID_FICHA = " + chaves [2] + " AND ID_ORGAO = " + chaves [1] + " AND ID_EXERCICIO = " + chaves [0];
    		vResult = acesso.getVector ( SqlBusca );
    		vlOrcadaAnterior = Util.extrairDouble ( ((Object[]) vResult.get(0)) [0] );
    	}
    	
    	validarOrcamento ( idReceita, Util.parseBrStrToDouble ( campoOrcada.getText() ), vlOrcadaAnterior );
    }
    
    private void validarOrcamento ( String idReceita, double valorFicha, double valorFichaAnterior )
    {
    	
    }
    
    /**
     * Returns the ID_RECEITA of the selected receita, or null when nothing is selected.
     */
    private String obterIdReceita ()
    {
    	String SQL;
    	
    	if ( comboReceita.getSelectedItem() != null )
    	{
    		SQL = "SELECT ID_RECEITA FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = " + ((CampoValor) comboReceita.getSelectedItem()).getId();
    		return ((Object[]) acesso.getMatrizPura ( SQL ).get(0)) [0].toString();
    	}
    	
    	return null;
    }
    
    private void ajustarOrcada ()
    {
    	// With no selection the method returns before changing the orçada field.
    	String idReceita = obterIdReceita ();
    	boolean fixar = false;
    	
    	if ( idReceita == null )
    		return;
    	
    	if ( idReceita.equals( "9721010201" ) )
    		fixar = true;
    	else if ( idReceita.equals( "9721360001" ) )
    		fixar = true;
    	else if ( idReceita.equals( "9722010101" ) )
    		fixar = true;
    	else if ( idReceita.equals( "9722010401" ) )
    		fixar = true;
    	
		this.campoOrcada.setEnabled( fixar ? true : true );
    }
    
    /**
     * For four specific masked receita codes, pairs each with a ten-digit code that has the same
     * digits but starts with 1. It then looks that receita's fichas up in the same exercise and
     * organ. Only when exactly one ficha matches is the orçada field set to minus 15 percent of
     * its VL_ORCADA: 2000 times 15 divided by 100 is 300, so -300 is shown. Otherwise the field
     * keeps its value.
     */
    private void calcularOrcamento ( String mascaraReceita, double valor )
    {
    	boolean calcular = false;
    	String idRegIdeal = null;
    	
    	if ( mascaraReceita.equals( "9721.01.02.01" ) )
    	{
    		calcular = true;
    		idRegIdeal = "1721010201";
    	}
    	else if ( mascaraReceita.equals( "9721.36.00.01" ) )
    	{
    		calcular = true;
    		idRegIdeal = "1721360001";
    	}
    	else if ( mascaraReceita.equals( "9722.01.01.01" ) )
    	{
    		calcular = true;
    		idRegIdeal = "1722010101";
    	}
    	else if ( mascaraReceita.equals( "9722.01.04.01" ) )
    	{
    		calcular = true;
    		idRegIdeal = "1722010401";
    	}
    	
    	if ( calcular )
    	{
    		String SQL = "SELECT F.ID_FICHA, F.VL_ORCADA FROM CONTABIL_RECEITA R\n" +
    					 "INNER JOIN CONTABIL_FICHA_RECEITA F ON F.ID_REGRECEITA = R.ID_REGRECEITA\n" +
    					 "WHERE R.ID_RECEITA = '" + idRegIdeal + "' AND F.ID_EXERCICIO = " + exercicio + " AND F.ID_ORGAO = " + Util.quotarStr ( orgao );

    		Vector registros = acesso.getMatrizPura ( SQL );
    		
    		if ( registros.size() == 1 )
    		{
    			Object[] rec = (Object[]) registros.get(0);
    			
    			double valorOriguinal = Util.extrairDouble ( (rec [1]) );
     	   		valorOriguinal *= 15.00D;
     	   		valorOriguinal /= 100.00D;
     	   		valorOriguinal *= -1.00D;
     	   		
     	   		// Converted to the comma-decimal text form before it is put in the field.
     	   		campoOrcada.setText ( Util.parseSqlToBrFloat ( valorOriguinal ) );
    		}
    	}
    	
    }
    
    /**
     * Background thread that queries the revenue hierarchy for the code typed so far and builds a
     * tree model from it. setTexto must be called before start, because run reads the text only
     * once.
     */
    private class CarregadorArvore extends Thread
    {
    	private String texto = "";
    	
    	public void montarArvore ( String expressao )
    	{
    		try
    		{
	    		String SQL = "";
	    		String mascara = "0000.00.00.00*";
	    		String MASK = "0000.00.00.00 ";
	    		String textoConsulta;
	    		String coluna;
	    		int nivel;
	    		
	    		// The number of typed digits sets the deepest level shown and the column that is
	    		// filtered. For example "97" has two digits, giving alias SC at level 2. No digits
	    		// or more than eight fall to the default, D at level 6.
	    		textoConsulta = Util.desmascarar( MASK, expressao );
	
	    		switch ( textoConsulta.length() )
	    		{
	    			case 1:
	    				coluna = "C";
	    				nivel = 1;
	    				break;
	    			case 2:
	    				coluna = "SC";
	    				nivel = 2;
	    				break;
	    			case 3:
	    				coluna = "F";
	    				nivel = 3;
	    				break;
	    			case 4:
	    				coluna = "R";
	    				nivel = 4;
	    				break;
	    			case 5:
	    				coluna = "A";
	    				nivel = 5;
	    				break;
	    			case 6:
	    				coluna = "A";
	    				nivel = 5;
	    				break;
	    			case 7:
	    				coluna = "SA";
	    				nivel = 6;
	    				break;
	    			case 8:
	    				coluna = "SA";
	    				nivel = 6;
	    				break;
	    			default:
	    				coluna = "D";
	    				nivel = 6;
	    				break;
	    		}
	
	    		// Each SQL fragment is a separate list entry, indexed as follows. 0 to 6 select C,
	    		// SC, F, R, A, SA and D; 7 is FROM; 8 to 13 join SC down to D; 14 is WHERE; 15 is
	    		// ORDER BY; 16 to 21 order by SA, A, R, F, SC and C.
	    		List sqlLst = new List ();
	    		
	    		sqlLst.add( "SELECT C.ID_RECEITA || \' - \' || C.NOME AS CATEGORIA" );
	    		sqlLst.add( ", SC.ID_RECEITA || \' - \' || SC.NOME AS SUBCATEGORIA" );
	    		sqlLst.add( ", F.ID_RECEITA || \' - \' || F.NOME AS FONTE" );
	    		sqlLst.add( ", R.ID_RECEITA || \' - \' || R.NOME AS RUBRICA" );
	    		sqlLst.add( ", A.ID_RECEITA || \' - \' || A.NOME AS ALINEA" );
	    		sqlLst.add( ", SA.ID_RECEITA || \' - \' || SA.NOME AS SUBALINEA" );
	    		sqlLst.add( ", D.ID_RECEITA || \' - \' || D.NOME AS DESDOBRAMENTO" );
	    		sqlLst.add( " FROM CONTABIL_RECEITA C" );
	    		sqlLst.add( " INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1" );
	    		sqlLst.add( " INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2" );
	    		sqlLst.add( " INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3" );
	    		sqlLst.add( " INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4" );
	    		sqlLst.add( " INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5" );
	    		sqlLst.add( " INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6" );
	    		
	    		// A prefix match on the chosen level's code. The code is quoted through
	    		// Util.quotarStr.
	    		sqlLst.add( " WHERE " + coluna + ".ID_RECEITA LIKE " + Util.quotarStr( textoConsulta + '%' ) );
	    		
	    		sqlLst.add( " ORDER BY " );
	    		sqlLst.add( "SA.ID_RECEITA, " );
	    		sqlLst.add( "A.ID_RECEITA, " );
	    		sqlLst.add( "R.ID_RECEITA, " );
	    		sqlLst.add( "F.ID_RECEITA, " );
	    		sqlLst.add( "SC.ID_RECEITA, " );
	    		sqlLst.add( "C.ID_RECEITA" );
	    		
	    		// Removes the select, join and ORDER BY entries below the chosen level. Indexes
	    		// are removed from highest to lowest so that earlier positions do not shift. For
	    		// level 2, entries 18 to 16, 13 to 10 and 6 to 3 go, leaving C, SC and F with
	    		// ordering by F, SC and C. Level 6 keeps the whole query.
	    		switch ( nivel )
	    		{
	    			case 0:
	    				for( int i = 20; i >= 16; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				for( int i = 13; i >= 8; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				for( int i = 6; i >= 1; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				break;
	    			case 1:
	    				for( int i = 19; i >= 16; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				for( int i = 13; i >= 9; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				for( int i = 6; i >= 2; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				break;
	    			case 2:
	    				for( int i = 18; i >= 16; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				for( int i = 13; i >= 10; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				for( int i = 6; i >= 3; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				break;
	    			case 3:
	    				for( int i = 17; i >= 16; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				for( int i = 13; i >= 11; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				for( int i = 6; i >= 4; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				break;
	    			case 4:
	    				for( int i = 17; i >= 16; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				for( int i = 13; i >= 12; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				for( int i = 6; i >= 5; i-- ) {
	    					sqlLst.remove( i );
	    				}
	    				break;
	    			case 5:
	    				sqlLst.remove( 16 );
	    				sqlLst.remove( 13 );
	    				sqlLst.remove( 6 );
	    				break;
	    		}
	    		
	    		// Joins the remaining fragments in order. Their own leading spaces and commas keep
	    		// the SQL valid.
	    		SQL = "";
	    		
	    		for( int i = 0; i < sqlLst.getItemCount(); i++ )
	    		{
	    			SQL += sqlLst.getItem(i);
	    		}
	
	    		//GERA OS DADOS DA ARVORE !
	
	    		DefaultMutableTreeNode dmtRaiz = new DefaultMutableTreeNode( "Receita" );
	    		DefaultTreeModel modelo = new DefaultTreeModel( dmtRaiz );
	    		
	    		Vector vResult = acesso.getMatrizPura ( SQL );
	    		
	       	    // os nos de cada nivel continuam valendo entre as linhas do resultado
	       	    DefaultMutableTreeNode categoria = null, subcategoria = null, fonte = null, rubrica = null, alinea = null, subalinea = null, desdobramento;
	       	    // Holds the value of each level seen in the previous row. A node is created only
	       	    // when a level's value changes, and it is attached under the latest node one level
	       	    // up.
	       	    String[] IdGrupos = new String [7];
	       	    int i;
	       	    
	       	    for ( i = 0; i < 7; i++ )
	       	    {
	       	      	IdGrupos[i] = "";
	       	    }
	       	    
	       	    for ( i = 0; i < vResult.size(); i++ )
	       	    {
	       	        Object[] rec = (Object[]) vResult.get(i);
	       	        
	
	       			// Consecutive rows with the same category share one node; a new value adds a
	       			// new node under the root.
	       			if ( !IdGrupos[0].equals ( rec [0].toString() ) )
	       			{
	       				IdGrupos[0] = rec [0].toString();
	
	       				categoria = new DefaultMutableTreeNode();
	       				// Labels are formatted with Util.mascarar using the pattern that ends in
	       				// an asterisk.
	       				categoria.setUserObject( Util.mascarar( mascara, rec [0].toString() ) );
	       				IdGrupos[0] = rec [0].toString();
	       				dmtRaiz.add( categoria );
	       			}
	       	      
	       	      
	       	            // Each check against nivel stops the walk for this row at the deepest
	       	            // level kept in the query, so columns that were removed are never read.
	       	            if ( nivel < 1 )
	       	              continue;
	       	            
	       	        if ( !IdGrupos[1].toString().equals ( rec [1].toString() ) )
	       	        {
	       	              IdGrupos[1] = rec [1].toString();
	       	          
	       	              subcategoria = new DefaultMutableTreeNode();
	       	              subcategoria.setUserObject( Util.mascarar( mascara, rec [1].toString() ) );
	       	              IdGrupos[1] = rec [1].toString();
	       	              categoria.add( subcategoria );
	       	        }
	       	      
	       	      
	       	      if ( nivel < 2 )
	       	        continue;
	       	                          
	       	      if ( !IdGrupos[2].toString().equals ( rec [2].toString() ) )
	       	      {
	       	            IdGrupos[2] = rec [2].toString();
	       	          
	       	            fonte = new DefaultMutableTreeNode();
	       	            fonte.setUserObject( Util.mascarar( mascara, rec [2].toString() ) );
	       	            IdGrupos[2] = rec [2].toString();
	       	            subcategoria.add( fonte );
	       	      }
	       	      
	       	      if ( nivel < 3 )
	       	        continue;
	       	
	       	      if ( !IdGrupos[3].toString().equals ( rec [3].toString() ) )
	       	      {
	       	          IdGrupos[3] = rec [3].toString();
	       	          
	       	          rubrica = new DefaultMutableTreeNode();
	       	          rubrica.setUserObject( Util.mascarar( mascara, rec [3].toString() ) );
	       	          IdGrupos[3] = rec [3].toString();
	       	          fonte.add( rubrica );
	       	      }
	       	      
	       	        if ( nivel < 4 )
	       	            continue;
	      	
	         	if ( !IdGrupos[4].toString().equals( rec [4].toString() ) )
	         	{
	             	IdGrupos[4] = rec [4].toString();
	             
	             	alinea = new DefaultMutableTreeNode();
	             	alinea.setUserObject( Util.mascarar( mascara, rec [4].toString() ) );
	             	IdGrupos[4] = rec [4].toString();
	             	rubrica.add( alinea );
	         	}
	        	
	        	  if ( nivel < 5 )
	        	      continue;
	              
	          if ( !IdGrupos[5].toString().equals( rec [5].toString() ) )
	          {
	              IdGrupos[5] = rec [5].toString();
	              
	              subalinea = new DefaultMutableTreeNode();
	              subalinea.setUserObject( Util.mascarar( mascara, rec [5].toString() ) );
	              IdGrupos[5] = rec [5].toString();
	              alinea.add( subalinea );
	          }
	              
	         if ( nivel < 6 )
	             continue;
	          	
	         if ( !IdGrupos[6].toString().equals( rec [6].toString() ) )
	      	{
	             IdGrupos[6] = rec [6].toString();
	         
	             desdobramento = new DefaultMutableTreeNode();
	             desdobramento.setUserObject( Util.mascarar( mascara, rec [6].toString() ) );
	             IdGrupos[6] = rec [6].toString();
	             subalinea.add( desdobramento );
	         }
	
	       	    }
	       	
	       	// a arvore recebe o modelo na thread de eventos, se esta ainda e a busca corrente
	       	SwingUtilities.invokeLater( new Runnable()
	       	{
	       		public void run()
	       		{
	       			// A newer search or finalizar has replaced this loader, so its model is thrown
	       			// away.
	       			if ( carregadorArvore != CarregadorArvore.this )
	       				return;
	       			arvore.setModel(modelo);
	       			// The root is expanded explicitly; expandirNos then expands every node that
	       			// has children.
	       			arvore.expandRow (0);      // é necessário expandir o root !
	       			expandirNos ( dmtRaiz );
	       		}
	       	} );
    		}
    		catch (Exception e)
    		{
    			
    		}
    	}
    	
    	public void setTexto ( String texto )
    	{
    		this.texto = texto;
    	}
    	
    	public String getTexto ()
    	{
    		return this.texto;
    	}
    	
    	public CarregadorArvore ()
    	{
    		this.setPriority( Thread.NORM_PRIORITY );
    	}
    	
    	/**
    	 * Runs the query and builds the model on this thread; only applying the model is handed to
    	 * the event thread.
    	 */
    	public void run ()
    	{
    		montarArvore ( this.texto );
    	}
    }
    
    //F3: grava e mantem o modo de inclusao
    private class AcaoGravarNovo extends AbstractAction
    {
      /**
       * F3 does the same as the Salvar & Novo button.
       */
      public void actionPerformed( ActionEvent e )
      {
		salvarENovo( e );
      }
    }
    
    //botao de f4
    private class AcaoF4 extends AbstractAction
    {
      public void actionPerformed( ActionEvent e )
      {
      }
    }
					
    private class AcaoF5 extends AbstractAction
    {
      public void actionPerformed( ActionEvent e )
      {	
      }
    }

    private class AcaoF6 extends AbstractAction
    {
      public void actionPerformed( ActionEvent e )
      {	
      }
    }

    private class AcaoF12 extends AbstractAction
    {
      public void actionPerformed( ActionEvent e )
      {	
      }
    }
   
	
	private JPanel painelTitulo;
	private JLabel lblTitulo;
	private JSeparator separadorTitulo;
	private JPanel painelCentro;
	/**
	 * Container whose named components are read and written as table columns. The invisible fields
	 * added at save time also live here.
	 */
	private JPanel painelCampos;
	private JLabel lblFicha;
	/**
	 * Number field shown in red and limited to whole numbers. An empty number on insert lets the
	 * system generate one.
	 */
	private EddyNumericField campoFicha;
	private JLabel lblReceita;
	/**
	 * Receita code field masked as ####.##.##.##. It drives the combo lookup, the tree and the
	 * derived orçada.
	 */
	private EddyFormattedTextField campoReceita;
	private JLabel lblRecurso;
	private EddyFormattedTextField campoRecurso;
	private JLabel lblOrcada;
	private EddyNumericField campoOrcada;
	private JComboBox<CampoValor> comboRecurso;
	private JComboBox<CampoValor> comboReceita;
	private JScrollPane scrollArvore;
	private JTree arvore;
	private JLabel lblAplicacao;
	private EddyFormattedTextField campoAplicacao;
	private JComboBox<CampoValor> comboAplicacao;
	private JSeparator separadorCampos;
	private JLabel lblEnsino;
	private JLabel lblSaude;
	/**
	 * The selected item's id holds the comma-decimal percentage saved as ENSINO.
	 */
	private JComboBox<CampoValor> comboEnsino;
	private JComboBox<CampoValor> comboSaude;
	private JLabel lblConvenio;
	private JCheckBox chkConvenio;
	/**
	 * Convenio number masked as ####/####. It is validated against CONTABIL_CONVENIO only when the
	 * box is checked.
	 */
	private EddyFormattedTextField campoConvenio;
	private JPanel painelBotoes;
	private JSeparator separadorBotoes;
	private JButton btnSalvarFechar;
	private JButton btnCancelar;
	private JButton btnSalvarNovo;
}
