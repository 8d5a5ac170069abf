/*
 * Shows one budget revenue record ("ficha"), looked up by its code within the exercise year and
 * organ passed to the constructor. The user types a code and presses Enter or Exibir.
 * consultarFicha then runs one query that climbs the revenue classification tree six levels, fills
 * the read-only text fields and the budgeted amount, and calls getReceita to sum the posted
 * revenue entries for the collected and still-to-collect amounts. Closing, by the button or F12,
 * removes the panel from its container and then runs the optional callback.
 */
package comum;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The panel is the root component, with a header strip on top and the search-and-results form in
 * the center, both built by initComponents.
 */
public class PesquisarReceita extends HotkeyPanel {
	/**
	 * Source of both database paths: a fresh Connection per lookup in consultarFicha, and the
	 * vector query in getReceita.
	 */
	private Acesso acesso;
	/**
	 * Optional; fechar runs it only when it is not null.
	 */
	private Callback callback;
	/**
	 * Set only in the constructor and spliced as a bare number into the WHERE clause of both
	 * queries.
	 */
	private int exercicio;
	/**
	 * Set only in the constructor and passed through Util.quotarStr before it is spliced into both
	 * queries.
	 */
	private String orgao;
	private JButton btnExibir;
	private JButton btnFechar;
	private JLabel lblCodigoFicha;
	private JLabel lblOrcada;
	private JLabel lblArrecadada;
	private JLabel lblAArrecadar;
	private JLabel lblSubAlinea;
	private JLabel lblCategoria;
	private JLabel lblSubCategoria;
	private JLabel lblFonte;
	private JLabel lblRubrica;
	private JLabel lblAlinea;
	private JLabel lblTitulo;
	private JSeparator sepTopo;
	private JSeparator sepMeio;
	private JSeparator sepCabecalho;
	private JPanel painelCentro;
	private JPanel painelCabecalho;
	/**
	 * Set only after a successful lookup; when a code is not found this field and valorAArrecadar
	 * keep whatever the previous lookup left in them.
	 */
	private EddyNumericField valorArrecadado;
	private EddyNumericField valorAArrecadar;
	/**
	 * The only editable text field; its text is the lookup key for both queries.
	 */
	private JTextField txtCodigoFicha;
	private JTextField txtCategoria;
	private JTextField txtAlinea;
	private JTextField txtFonte;
	private JTextField txtSubAlinea;
	private JTextField txtRubrica;
	/**
	 * The only amount that is reset to zero when a code is not found.
	 */
	private EddyNumericField valorOrcado;
	private JTextField txtDesdobramento;

	/**
	 * The context is stored before initComponents runs, because the listeners registered there
	 * call consultarFicha, which reads acesso, exercicio and orgao.
	 */
	public PesquisarReceita(Acesso acesso, Callback callback, 
			int exercicio, String orgao) {
		this.acesso = acesso;
		this.callback = callback;
		this.exercicio = exercicio;
		this.orgao = orgao;
		initComponents();
	}

	/**
	 * Closes only while btnFechar is enabled, so disabling that button also blocks the F12
	 * shortcut its label advertises.
	 */
	@Override
	protected void eventoF12() {
		if (btnFechar.isEnabled()) {
			fechar();
		}
	}

	/**
	 * The panel must still be inside a container, since getParent is dereferenced directly.
	 * Removal comes first, so the callback runs after this panel is gone from its parent.
	 */
	private void fechar() {
		getParent().remove(this);
		if (callback != null) {
			callback.acao();
		}
	}

	/**
	 * Builds one statement from the typed code, reads at most the first row, and fills every
	 * result field from it, or clears the text fields and the budget on a miss.
	 */
	private void consultarFicha() {
		// The converted code is kept as a String and concatenated as-is into this query and into
		// both getReceita calls.
		String ficha = Util.parseSqlInt(txtCodigoFicha.getText());
		// D is the receita the ficha points to; each further join follows ID_PARENTE one level up,
		// ending at C. All six are inner joins, so a ficha whose receita lacks any of the five
		// ancestors returns no row and is reported as nonexistent. Each level comes back as code
		// and name joined by a space, e.g. ID_RECEITA 11 and NOME X give "11 X".
		String sql = 
				"SELECT FH.ID_FICHA, \n" +
				"C.ID_RECEITA||' '||C.NOME AS CATEGORIA, \n" +
				"F.ID_RECEITA||' '||F.NOME AS FONTE, \n" +
				"R.ID_RECEITA||' '||R.NOME AS RUBRICA, \n" +
				"A.ID_RECEITA||' '||A.NOME AS ALINEA, \n" +
				"S.ID_RECEITA||' '||S.NOME AS SUB_ALINEA, \n" +
				"D.ID_RECEITA||' '||D.NOME AS DESDOBRAMENTO, \n" +
				"FH.VL_ORCADA\n" +
				"FROM CONTABIL_FICHA_RECEITA FH\n" +
				"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
				"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
				"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
				"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
				"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
				"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n" +
				"WHERE FH.ID_EXERCICIO = " + exercicio + "\n";
				// The organ and code filters are appended after the year filter, and the code
				// comes last with no trailing newline.
				sql+= "AND FH.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"; 
				sql += "AND FH.ID_FICHA = " + ficha;
				
		System.out.println(sql);
		// A new transaction connection per lookup; the finally block closes it on every path,
		// including exceptions.
		Connection conn = acesso.novaTransacao();
		try {
			ResultSet rs = conn.createStatement().executeQuery(sql);
			// Only the first row is read; any further rows are ignored.
			if (rs.next()) {
				txtCategoria.setText(rs.getString("CATEGORIA"));
				txtFonte.setText(rs.getString("FONTE"));
				txtRubrica.setText(rs.getString("RUBRICA"));
				txtAlinea.setText(rs.getString("ALINEA"));
				txtSubAlinea.setText(rs.getString("SUB_ALINEA"));
				txtDesdobramento.setText(rs.getString("DESDOBRAMENTO"));
				valorOrcado.setValue(rs.getDouble("VL_ORCADA"));
				
				// The collected amount is the sum returned by getReceita, which queries through
				// acesso.getVector rather than through conn.
				valorArrecadado.setValue(getReceita(ficha));
				// Budgeted minus collected. For example, VL_ORCADA 1000.00 with entries of 200.00
				// and 150.00 gives 350.00 collected and 650.00 to collect. getReceita is queried
				// again here instead of reusing the previous result.
				valorAArrecadar.setValue(rs.getDouble("VL_ORCADA") - getReceita(ficha));
			} else {
				txtCategoria.setText("");
				txtFonte.setText("");
				txtRubrica.setText("");
				txtAlinea.setText("");
				txtSubAlinea.setText("");
				txtDesdobramento.setText("");
				valorOrcado.setValue(0L);
				Util.mensagemInformacao("Ficha não existe!");
			}
		} catch (Exception e) {
			Util.erro("Falha ao consultar ficha.", e);
		} finally {
			// Close errors are caught separately and only printed, so they never reach the user
			// dialog.
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sums VALOR over entries of type REO or ROA for the same organ, year and ficha. The ficha
	 * string is concatenated unquoted, so it must already be valid SQL for a numeric comparison.
	 */
	public double getReceita(String ficha) {
	    String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') "
	    		+ "AND ID_ORGAO = "+Util.quotarStr(orgao)
	    		+ " AND ID_EXERCICIO = "+exercicio
	    		+ " AND ID_FICHA = "+ficha;
	    // An aggregate query yields one row, so get(0) is that row, cast to Object[] with the sum
	    // in column 0. Under standard SQL, SUM over no matching entries gives NULL rather than
	    // zero, and that null is what reaches Util.extrairDouble.
	    return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
	  }

	/**
	 * All widgets are created first, then configured, then placed. The header panel goes to
	 * BorderLayout.NORTH and the form panel to CENTER.
	 */
	private void initComponents() {
		painelCabecalho = new JPanel();
		lblTitulo = new JLabel();
		sepCabecalho = new JSeparator();
		painelCentro = new JPanel();
		btnExibir = new JButton();
		txtCodigoFicha = new JTextField();
		lblSubAlinea = new JLabel();
		lblCategoria = new JLabel();
		lblSubCategoria = new JLabel();
		lblFonte = new JLabel();
		lblRubrica = new JLabel();
		lblAlinea = new JLabel();
		txtCategoria = new JTextField();
		txtFonte = new JTextField();
		txtRubrica = new JTextField();
		txtAlinea = new JTextField();
		txtSubAlinea = new JTextField();
		txtDesdobramento = new JTextField();
		lblCodigoFicha = new JLabel();
		sepTopo = new JSeparator();
		sepMeio = new JSeparator();
		lblOrcada = new JLabel();
		lblArrecadada = new JLabel();
		lblAArrecadar = new JLabel();
		btnFechar = new JButton();
		valorOrcado = new EddyNumericField();
		valorArrecadado = new EddyNumericField();
		valorAArrecadar = new EddyNumericField();

		setLayout(new BorderLayout());

		// White header with a fixed preferred height of 23 pixels; BorderLayout stretches only its
		// width.
		painelCabecalho.setBackground(new Color(255, 255, 255));
		painelCabecalho.setPreferredSize(new Dimension(100, 23));

		// Font style 1 is Font.BOLD; the style 0 used for the form fields below is Font.PLAIN.
		lblTitulo.setFont(new Font("Dialog", 1, 11));
		lblTitulo.setForeground(new Color(0, 102, 153));
		lblTitulo.setText("Consulta de Ficha de Receita Orçamentaria");

		sepCabecalho.setBackground(new Color(238, 238, 238));
		sepCabecalho.setForeground(new Color(0, 102, 0));

	    GroupLayout panelCabecalhoLayout = new GroupLayout(painelCabecalho);
	    painelCabecalho.setLayout(panelCabecalhoLayout);
	    // The separator spans the full width, and the title is indented by the container gap, with
	    // a trailing gap of at least 140 that stretches.
	    panelCabecalhoLayout.setHorizontalGroup(
	      panelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
	        .add(sepCabecalho, GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE)
	        .add(panelCabecalhoLayout.createSequentialGroup()
	          .addContainerGap()
	          .add(lblTitulo)
	          .addContainerGap(140, Short.MAX_VALUE))
	    );
	    // The TRAILING alignment and the stretchable gap push the title and separator to the
	    // bottom of the 23-pixel strip.
	    panelCabecalhoLayout.setVerticalGroup(
	      panelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
	        .add(GroupLayout.TRAILING, panelCabecalhoLayout.createSequentialGroup()
	          .add(lblTitulo)
	          .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	          .add(sepCabecalho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	    );
		add(painelCabecalho, BorderLayout.NORTH);
		
		painelCentro.setBackground(new Color(255, 255, 255));

		btnExibir.setBackground(new Color(204, 204, 204));
		btnExibir.setFont(new java.awt.Font("Dialog", 0, 11));
		// Alt+F triggers this button even though its text is "Exibir".
		btnExibir.setMnemonic('F');
		btnExibir.setText("Exibir");
		btnExibir.setMaximumSize(new java.awt.Dimension(90, 25));
		btnExibir.setMinimumSize(new java.awt.Dimension(90, 25));
		btnExibir.setPreferredSize(new java.awt.Dimension(110, 25));
		// Clicking runs the same lookup as pressing Enter in the code field.
		btnExibir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onExibirClick(evt);
			}
		});

		txtCodigoFicha.setFont(new java.awt.Font("Dialog", 0, 11));
		// Key events from the code field are routed to the two Enter handlers further down.
		txtCodigoFicha.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				onEnterKeyPressed(evt);
			}
			public void keyReleased(java.awt.event.KeyEvent evt) {
				onEnterKeyReleased(evt);
			}
		});

		lblSubAlinea.setFont(new java.awt.Font("Dialog", 0, 11));
		lblSubAlinea.setText("Sub-Alínea");

		lblCategoria.setFont(new java.awt.Font("Dialog", 0, 11));
		lblCategoria.setText("Categoria:");

		lblSubCategoria.setFont(new java.awt.Font("Dialog", 0, 11));
		lblSubCategoria.setText("Sub-Categoria");

		lblFonte.setFont(new java.awt.Font("Dialog", 0, 11));
		lblFonte.setText("Fonte");

		lblRubrica.setFont(new java.awt.Font("Dialog", 0, 11));
		lblRubrica.setText("Rubríca");
		
		lblAlinea.setFont(new java.awt.Font("Dialog", 0, 11));
		lblAlinea.setText("Alínea");
		
		// All result fields are read-only; consultarFicha is the only method that writes them.
		txtCategoria.setEditable(false);
		txtCategoria.setFont(new java.awt.Font("Dialog", 0, 11));
		
		txtFonte.setEditable(false);
		txtFonte.setFont(new java.awt.Font("Dialog", 0, 11));

		txtRubrica.setEditable(false);
		txtRubrica.setFont(new java.awt.Font("Dialog", 0, 11));
		
		txtAlinea.setEditable(false);
		txtAlinea.setFont(new java.awt.Font("Dialog", 0, 11));
		
		txtSubAlinea.setEditable(false);
		txtSubAlinea.setFont(new java.awt.Font("Dialog", 0, 11));
		
		txtDesdobramento.setEditable(false);
		txtDesdobramento.setFont(new java.awt.Font("Dialog", 0, 11));

		lblCodigoFicha.setFont(new java.awt.Font("Dialog", 0, 11));
		lblCodigoFicha.setText("Código ficha:");

		lblOrcada.setFont(new java.awt.Font("Dialog", 0, 11));
		lblOrcada.setText("Orçada");

		lblArrecadada.setFont(new java.awt.Font("Dialog", 0, 11));
		lblArrecadada.setText("Arrecadada");

		lblAArrecadar.setFont(new java.awt.Font("Dialog", 0, 11));
		lblAArrecadar.setText("A Arrecadar");

		btnFechar.setBackground(new java.awt.Color(204, 204, 204));
		btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));		
		btnFechar.setText("F12 - Fechar");
		btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
		btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
		btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
		btnFechar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onFecharClick(evt);
			}
		});

		// Budgeted amount in red, collected amount in dark blue; the remaining amount keeps the
		// default color.
		valorOrcado.setForeground(new java.awt.Color(255, 0, 0));
		valorOrcado.setFont(new java.awt.Font("Dialog", 1, 14));
		valorOrcado.setName("VALOR");

		valorArrecadado.setForeground(new java.awt.Color(0, 0, 153));
		valorArrecadado.setFont(new java.awt.Font("Dialog", 1, 14));
		valorArrecadado.setName("VALOR");

		valorAArrecadar.setFont(new java.awt.Font("Dialog", 1, 14));
		valorAArrecadar.setName("VALOR");

	    // Top row: code field fixed at 59, Exibir at 80, then a gap of at least 29 that grows to
	    // push Fechar right. Below it sits a label column next to text fields starting at 277 wide
	    // that absorb extra width. The amounts use a non-resizable parallel group (false) after a
	    // fixed 10-pixel gap, so the three amount fields share one width.
	    GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
	    painelCentro.setLayout(painelCentroLayout);
	    painelCentroLayout.setHorizontalGroup(
	      painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
	        .add(painelCentroLayout.createSequentialGroup()
	          .addContainerGap()
	          .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
	            .add(GroupLayout.TRAILING, sepTopo, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE)
	            .add(painelCentroLayout.createSequentialGroup()
	              .add(lblCodigoFicha)
	              .addPreferredGap(LayoutStyle.RELATED)
	              .add(txtCodigoFicha, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
	              .addPreferredGap(LayoutStyle.RELATED)
	              .add(btnExibir, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
	              .addPreferredGap(LayoutStyle.RELATED, 29, Short.MAX_VALUE)
	              .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	            .add(painelCentroLayout.createSequentialGroup()
	              .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
	                .add(lblCategoria)
	                .add(lblSubCategoria)
	                .add(lblFonte)
	                .add(lblRubrica)
	                .add(lblAlinea))
	              .addPreferredGap(LayoutStyle.RELATED)
	              .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
					.add(txtSubAlinea, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
					.add(txtAlinea, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
	                .add(txtRubrica, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
	                .add(txtFonte, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
					.add(GroupLayout.TRAILING, txtDesdobramento, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
	                .add(txtCategoria, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)))
	            .add(lblSubAlinea)
	            .add(sepMeio, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE)
	            .add(painelCentroLayout.createSequentialGroup()
	              .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
	                .add(lblAArrecadar)
	                .add(lblArrecadada)
	                .add(lblOrcada))
	              .add(10, 10, 10)
	              .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
	                .add(valorAArrecadar, GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)
	                .add(valorArrecadado, GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)
	                .add(valorOrcado, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
	          .addContainerGap())
	    );
	    // Each row aligns label and field on their text baseline. The final container gap, 18 at
	    // minimum and unbounded, takes up extra height so the rows stay packed at the top.
	    painelCentroLayout.setVerticalGroup(
	      painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
	        .add(painelCentroLayout.createSequentialGroup()
	          .addContainerGap()
	          .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
	            .add(lblCodigoFicha)
	            .add(txtCodigoFicha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
	            .add(btnExibir, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
	            .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
	          .addPreferredGap(LayoutStyle.RELATED)
	          .add(sepTopo, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
	          .addPreferredGap(LayoutStyle.RELATED)
	          .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
				.add(lblCategoria, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
				.add(txtCategoria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	          .addPreferredGap(LayoutStyle.RELATED)
	          .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
	            .add(lblSubCategoria, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
	            .add(txtFonte, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	          .addPreferredGap(LayoutStyle.RELATED)
	          .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
	            .add(lblFonte, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
	            .add(txtRubrica, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	          .addPreferredGap(LayoutStyle.RELATED)
	          .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
	            .add(lblRubrica, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
				.add(txtAlinea, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
	          .addPreferredGap(LayoutStyle.RELATED)
	          .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
	            .add(lblAlinea, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
				.add(txtSubAlinea, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	          .addPreferredGap(LayoutStyle.RELATED)
	          .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
	            .add(lblSubAlinea)
	            .add(txtDesdobramento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	          .addPreferredGap(LayoutStyle.RELATED)
	          .add(sepMeio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	          .addPreferredGap(LayoutStyle.RELATED)
	          .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
	            .add(lblOrcada, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
	            .add(valorOrcado, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	          .addPreferredGap(LayoutStyle.RELATED)
	          .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
	            .add(valorArrecadado, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	            .add(lblArrecadada, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
	          .addPreferredGap(LayoutStyle.RELATED)
	          .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
	            .add(valorAArrecadar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	            .add(lblAArrecadar, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
	          .addContainerGap(18, Short.MAX_VALUE))
	    );
		
		add(painelCentro, BorderLayout.CENTER);
	}

	/**
	 * Swing reports the Enter key with key char '\n', which is what this test matches.
	 */
	private void onEnterKeyPressed(KeyEvent evt) {
		if(evt.getKeyChar() == '\n')
			consultarFicha();
	}

	/**
	 * Same test as onEnterKeyPressed, applied to the release event of the same field.
	 */
	private void onEnterKeyReleased(KeyEvent evt) {
		if(evt.getKeyChar() == '\n')
			consultarFicha();
	}

	/**
	 * Exibir and Enter share consultarFicha, so any change to the lookup applies to both.
	 */
	private void onExibirClick(ActionEvent evt) {
		consultarFicha();
	}

	/**
	 * Same path as the F12 shortcut, but without its enabled check, since a disabled button fires
	 * no action.
	 */
	private void onFecharClick(ActionEvent evt) {
		fechar();
	}
}
