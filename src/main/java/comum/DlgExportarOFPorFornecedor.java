/*
 * Exports purchase orders to PDF, one file per supplier, into a folder the user chooses. The form
 * has optional, inclusive ranges for purchase number, ficha and date, and typing into any range
 * field ticks that range's checkbox. On export, a first query lists the distinct suppliers whose
 * non-excluded purchases for idOrgao and exercicio match the ticked ranges, ordered by supplier
 * name. For each supplier, a detailed query reuses the same WHERE text plus the supplier id and
 * feeds RptOrdem. Its rows and parameters then fill the ordem.jasper template, which is written as
 * a PDF named after the supplier. The context values given to the constructor are stored in fields
 * and read only during export.
 */
package comum;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import relatorio.RptOrdem;

/**
 * Modal dialog with a header, a filter and folder area, and a footer with Exportar and Cancelar
 * buttons. The Exportar button, its F7 hook and the F5 hook all run through the same private
 * methods, so export or close behaves the same whichever one triggers it.
 */
public class DlgExportarOFPorFornecedor extends HotkeyDialog {
   private javax.swing.JButton btnCancelar;
   private javax.swing.JButton btnProcurarPasta;
   private javax.swing.JButton btnExportar;
   private javax.swing.JCheckBox chkFicha;
   private javax.swing.JCheckBox chkNumero;
   private javax.swing.JCheckBox chkPeriodo;
   private javax.swing.JLabel lblAteNumero;
   private javax.swing.JLabel lblInstrucao;
   private javax.swing.JLabel lblAtePeriodo;
   private javax.swing.JLabel lblEspacador;
   private javax.swing.JLabel lblAteFicha;
   private javax.swing.JPanel painelCabecalho;
   private javax.swing.JPanel painelRodape;
   private javax.swing.JPanel painelFiltros;
   private javax.swing.JPanel painelBotoes;
   private javax.swing.JSeparator separadorTopo;
   private javax.swing.JSeparator separadorBotoes;
   private javax.swing.JSeparator separadorFiltros;
   private javax.swing.JLabel lblTitulo;
   private javax.swing.JLabel lblPasta;
   private javax.swing.JPanel painelCentral;
   private javax.swing.JTextField txtPasta;
   private EddyFormattedTextField txtPeriodoInicial;
   private EddyFormattedTextField txtPeriodoFinal;
   private EddyNumericField txtFichaInicial;
   private EddyNumericField txtFichaFinal;
   private EddyNumericField txtNumeroInicial;
   private EddyNumericField txtNumeroFinal;
   /**
    * Database access object; it runs the supplier query and is also handed to every RptOrdem it
    * builds.
    */
   private Acesso acesso;
   /**
    * Matched against C.ID_EXERCICIO in the shared WHERE text and passed to each RptOrdem.
    */
   private int exercicio;
   /**
    * Quoted with Util.quotarStr and matched against C.ID_ORGAO in the shared WHERE text; also
    * passed to RptOrdem.
    */
   private String idOrgao;
   /**
    * Not used in any query here; it is only forwarded to the RptOrdem constructor, together with
    * nomeUnidade.
    */
   private String unidade;
   private String nomeUnidade;
   /**
    * Set on every report through setAssinatura before its rows are read, as cargo is through
    * setCargo.
    */
   private String assinatura;
   private String cargo;
   
   /**
    * Builds the Swing tree: header at PAGE_START, button footer at SOUTH, and filters plus folder
    * field at CENTER. It also wires each listener to its private handler. It must run before any
    * field is used, which is why the constructor calls it first.
    */
   private void inicializarComponentes() {
      painelCabecalho = new javax.swing.JPanel();
      lblTitulo = new javax.swing.JLabel();
      lblInstrucao = new javax.swing.JLabel();
      lblEspacador = new javax.swing.JLabel();
      painelRodape = new javax.swing.JPanel();
      painelBotoes = new javax.swing.JPanel();
      btnCancelar = new javax.swing.JButton();
      separadorBotoes = new javax.swing.JSeparator();
      btnExportar = new javax.swing.JButton();
      painelCentral = new javax.swing.JPanel();
      separadorFiltros = new javax.swing.JSeparator();
      separadorTopo = new javax.swing.JSeparator();
      painelFiltros = new javax.swing.JPanel();
      chkFicha = new javax.swing.JCheckBox();
      chkNumero = new javax.swing.JCheckBox();
      chkPeriodo = new javax.swing.JCheckBox();
      txtPeriodoInicial = new EddyFormattedTextField();
      txtNumeroInicial = new EddyNumericField();
      txtFichaInicial = new EddyNumericField();
      lblAtePeriodo = new javax.swing.JLabel();
      txtPeriodoFinal = new EddyFormattedTextField();
      lblAteNumero = new javax.swing.JLabel();
      lblAteFicha = new javax.swing.JLabel();
      txtFichaFinal = new EddyNumericField();
      txtNumeroFinal = new EddyNumericField();
      btnProcurarPasta = new javax.swing.JButton();
      lblPasta = new javax.swing.JLabel();
      txtPasta = new javax.swing.JTextField();
      // Closing the window only disposes the dialog, the same effect as Cancelar and F5.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("Imprimir");
      setResizable(false);
      // Only the lost-focus callback is routed onward; the gained-focus callback does nothing.
      addWindowFocusListener(new java.awt.event.WindowFocusListener() {
         public void windowGainedFocus(java.awt.event.WindowEvent evt) {
         }

         public void windowLostFocus(java.awt.event.WindowEvent evt) {
            aoPerderFoco(evt);
         }

      });
      // When the window first opens, focus moves to the initial date field, so the user can start
      // typing a period at once.
      addWindowListener(new java.awt.event.WindowAdapter() {
         public void windowOpened(java.awt.event.WindowEvent evt) {
            aoAbrirJanela(evt);
         }

      });
      painelCabecalho.setBackground(new java.awt.Color(237, 237, 237));
      painelCabecalho.setPreferredSize(new java.awt.Dimension(100, 65));
      lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
      lblTitulo.setText("EXPORTAR OF PARA PDF POR FORNECEDOR");
      lblInstrucao.setFont(new java.awt.Font("Dialog", 0, 11));
      lblInstrucao.setText("Selecione as opções para a impressão");
      // Header layout: title and instruction stacked on the left, with a stretchable gap of at
      // least 98 pushing the empty spacer label to the right edge.
      org.jdesktop.layout.GroupLayout painelCabecalhoLayout = new org.jdesktop.layout.GroupLayout(painelCabecalho);
      painelCabecalho.setLayout(painelCabecalhoLayout);
      painelCabecalhoLayout.setHorizontalGroup(
         painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(org.jdesktop.layout.GroupLayout.TRAILING, painelCabecalhoLayout.createSequentialGroup()
            .addContainerGap()
            .add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
               .add(lblTitulo)
               .add(lblInstrucao))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 98, Short.MAX_VALUE)
            .add(lblEspacador)
            .addContainerGap())
      );
      painelCabecalhoLayout.setVerticalGroup(
         painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(painelCabecalhoLayout.createSequentialGroup()
            .addContainerGap()
            .add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
               .add(painelCabecalhoLayout.createSequentialGroup()
                  .add(lblTitulo)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                  .add(lblInstrucao))
               .add(org.jdesktop.layout.GroupLayout.TRAILING, lblEspacador))
            .add(12, 12, 12))
      );
      getContentPane().add(painelCabecalho, java.awt.BorderLayout.PAGE_START);
      // The footer uses BorderLayout so the button panel fills it; its preferred height is 50.
      painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
      painelRodape.setLayout(new java.awt.BorderLayout());
      painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
      painelBotoes.setOpaque(false);
      btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
      btnCancelar.setMnemonic('C');
      btnCancelar.setText("F5 - Cancelar");
      btnCancelar.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            acionarCancelar(evt);
         }

      });
      separadorBotoes.setForeground(new java.awt.Color(183, 206, 228));
      btnExportar.setFont(new java.awt.Font("Dialog", 0, 12));
// Alt+O is the mnemonic for Exportar; the visible label advertises F7, which eventoF7 handles.
btnExportar.setMnemonic('O');
btnExportar.setText("F7 - Exportar");
btnExportar.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            acionarExportar(evt);
         }

      });
      // Footer layout: a full-width separator on top, then Exportar and Cancelar pushed to the
      // right by a leading gap of at least 251, both fixed at height 25.
      org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
      painelBotoes.setLayout(painelBotoesLayout);
      painelBotoesLayout.setHorizontalGroup(
         painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
            .addContainerGap(251, Short.MAX_VALUE)
            .add(btnExportar)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(btnCancelar)
            .addContainerGap())
         .add(separadorBotoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE)
      );
      painelBotoesLayout.setVerticalGroup(
         painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
            .add(separadorBotoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(btnExportar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addContainerGap())
      );
      painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);
      getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);
      painelCentral.setBackground(new java.awt.Color(255, 255, 255));
      separadorTopo.setBackground(new java.awt.Color(239, 243, 231));
      separadorTopo.setForeground(new java.awt.Color(183, 206, 228));
      painelFiltros.setOpaque(false);
      chkFicha.setBackground(new java.awt.Color(255, 255, 255));
      chkFicha.setFont(new java.awt.Font("Dialog", 0, 11));
      chkFicha.setText("Ficha:");
      chkFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
      chkNumero.setBackground(new java.awt.Color(255, 255, 255));
      chkNumero.setFont(new java.awt.Font("Dialog", 0, 11));
      chkNumero.setText("Número:");
      chkNumero.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
      chkPeriodo.setBackground(new java.awt.Color(255, 255, 255));
      chkPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
      // The Período checkbox and both date fields are drawn in blue, unlike the other two filters.
      chkPeriodo.setForeground(new java.awt.Color(0, 0, 255));
      chkPeriodo.setText("Período:");
      chkPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
      txtPeriodoInicial.setForeground(new java.awt.Color(0, 0, 255));
      txtPeriodoInicial.setFont(new java.awt.Font("Dialog", 0, 11));
      // Two, two and four digits separated by slashes; the text, slashes included, is what
      // Util.parseSqlDate receives at export.
      txtPeriodoInicial.setMask("##/##/####");
      txtPeriodoInicial.setName("");
      // Any key press in a range field ticks that range's checkbox, so the filter is applied
      // without a separate click. Clearing the field later does not untick it.
      txtPeriodoInicial.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            selecionarPeriodoInicial(evt);
         }

      });
      // An empty decimal format with integer-only input keeps the ficha and number bounds whole
      // numbers before they reach Util.parseSqlInt.
      txtFichaInicial.setDecimalFormat("");
      txtFichaInicial.setFont(new java.awt.Font("Dialog", 0, 11));
      txtFichaInicial.setIntegerOnly(true);
      txtFichaInicial.setName("");
      txtFichaInicial.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            selecionarFichaInicial(evt);
         }

      });
      txtNumeroInicial.setDecimalFormat("");
      txtNumeroInicial.setFont(new java.awt.Font("Dialog", 0, 11));
      txtNumeroInicial.setIntegerOnly(true);
      txtNumeroInicial.setName("");
      txtNumeroInicial.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            selecionarNumeroInicial(evt);
         }

      });
      lblAtePeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
      // The "à" labels sit between the lower and upper bound of each range.
      lblAtePeriodo.setText("à");
      txtPeriodoFinal.setForeground(new java.awt.Color(0, 0, 255));
      txtPeriodoFinal.setFont(new java.awt.Font("Dialog", 0, 11));
      txtPeriodoFinal.setMask("##/##/####");
      txtPeriodoFinal.setName("");
      txtPeriodoFinal.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            selecionarPeriodoFinal(evt);
         }

      });
      lblAteNumero.setFont(new java.awt.Font("Dialog", 0, 11));
      lblAteNumero.setText("à");
      lblAteFicha.setFont(new java.awt.Font("Dialog", 0, 11));
      lblAteFicha.setText("à");
      txtFichaFinal.setDecimalFormat("");
      txtFichaFinal.setFont(new java.awt.Font("Dialog", 0, 11));
      txtFichaFinal.setIntegerOnly(true);
      txtFichaFinal.setName("");
      txtFichaFinal.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            selecionarFichaFinal(evt);
         }

      });
      txtNumeroFinal.setDecimalFormat("");
      txtNumeroFinal.setFont(new java.awt.Font("Dialog", 0, 11));
      txtNumeroFinal.setIntegerOnly(true);
      txtNumeroFinal.setName("");
      txtNumeroFinal.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            selecionarNumeroFinal(evt);
         }

      });
      // Filter grid of three columns: checkboxes, lower-bound fields, then "à" plus the
      // upper-bound field. The number lower field has a minimum width of 0, so it shares the width
      // of its column.
      org.jdesktop.layout.GroupLayout painelFiltrosLayout = new org.jdesktop.layout.GroupLayout(painelFiltros);
      painelFiltros.setLayout(painelFiltrosLayout);
      painelFiltrosLayout.setHorizontalGroup(
         painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(painelFiltrosLayout.createSequentialGroup()
            .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
               .add(chkFicha)
               .add(org.jdesktop.layout.GroupLayout.TRAILING, chkNumero, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)
               .add(chkPeriodo))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
               .add(txtPeriodoInicial, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
               .add(txtFichaInicial, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
               .add(org.jdesktop.layout.GroupLayout.TRAILING, txtNumeroInicial, 0, 0, Short.MAX_VALUE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
               .add(painelFiltrosLayout.createSequentialGroup()
                  .add(lblAtePeriodo)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                  .add(txtPeriodoFinal, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE))
               .add(painelFiltrosLayout.createSequentialGroup()
                  .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                     .add(lblAteNumero)
                     .add(lblAteFicha))
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                  .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                     .add(txtFichaFinal, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                     .add(txtNumeroFinal, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)))))
      );
      // Rows from top to bottom are Período, Número and Ficha, each aligned on its baseline with
      // fields fixed at height 21.
      painelFiltrosLayout.setVerticalGroup(
         painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(painelFiltrosLayout.createSequentialGroup()
            .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(lblAtePeriodo)
               .add(chkPeriodo)
               .add(txtPeriodoInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(txtPeriodoFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(lblAteNumero)
               .add(txtNumeroInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(txtNumeroFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(chkNumero))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(txtFichaInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(txtFichaFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(lblAteFicha)
               .add(chkFicha)))
      );
      // The "..." button opens the folder chooser; the text field can still be typed into
      // directly, and export reads whatever text it holds.
      btnProcurarPasta.setText("...");
      btnProcurarPasta.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            acionarEscolherPasta(evt);
         }

      });
      lblPasta.setFont(new java.awt.Font("Dialog", 0, 11));
      lblPasta.setText("Informe a pasta onde os arquivos serão gerados:");
      txtPasta.setFont(new java.awt.Font("Dialog", 0, 11));
      org.jdesktop.layout.GroupLayout painelCentralLayout = new org.jdesktop.layout.GroupLayout(painelCentral);
      painelCentral.setLayout(painelCentralLayout);
      // Center layout: a full-width top separator, the filter grid beside a stretchable separator,
      // then the folder label and field with the 26-wide browse button at its right.
      painelCentralLayout.setHorizontalGroup(
         painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(separadorTopo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE)
         .add(painelCentralLayout.createSequentialGroup()
            .addContainerGap()
            .add(painelFiltros, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(separadorFiltros, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
            .addContainerGap())
         .add(painelCentralLayout.createSequentialGroup()
            .addContainerGap()
            .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
               .add(lblPasta)
               .add(txtPasta, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(btnProcurarPasta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addContainerGap())
      );
      // The trailing gap of at least 46 leaves empty space below the folder row inside the white
      // center panel.
      painelCentralLayout.setVerticalGroup(
         painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(painelCentralLayout.createSequentialGroup()
            .add(separadorTopo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
               .add(separadorFiltros, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(painelFiltros, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(lblPasta)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(btnProcurarPasta)
               .add(txtPasta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addContainerGap(46, Short.MAX_VALUE))
      );
      getContentPane().add(painelCentral, java.awt.BorderLayout.CENTER);
      // pack sizes the dialog from the preferred sizes set above; the window is not resizable, so
      // this size stays.
      pack();
   }

   private void aoAbrirJanela(java.awt.event.WindowEvent evt) {
      txtPeriodoInicial.requestFocus();
   }
   private void aoPerderFoco(java.awt.event.WindowEvent evt) {
   }
   /**
    * Routes the Exportar button to the same export routine that eventoF7 runs.
    */
   private void acionarExportar(java.awt.event.ActionEvent evt) {
      exportarPdfs();
   }
   private void acionarCancelar(java.awt.event.ActionEvent evt) {
      dispose();
   }
   private void acionarEscolherPasta(java.awt.event.ActionEvent evt) {
      escolherPasta();
   }
   /**
    * The six selecionar handlers pair each range's two fields with one checkbox: the two date
    * fields with Período, the two number fields with Número and the two ficha fields with Ficha.
    */
   private void selecionarPeriodoInicial(java.awt.event.KeyEvent evt) {
      chkPeriodo.setSelected(true);
   }
   private void selecionarPeriodoFinal(java.awt.event.KeyEvent evt) {
      chkPeriodo.setSelected(true);
   }
   private void selecionarNumeroInicial(java.awt.event.KeyEvent evt) {
      chkNumero.setSelected(true);
   }
   private void selecionarNumeroFinal(java.awt.event.KeyEvent evt) {
      chkNumero.setSelected(true);
   }
   private void selecionarFichaInicial(java.awt.event.KeyEvent evt) {
      chkFicha.setSelected(true);
   }
   private void selecionarFichaFinal(java.awt.event.KeyEvent evt) {
      chkFicha.setSelected(true);
   }
   /**
    * F5 handling, matching the "F5 - Cancelar" label; it disposes the dialog exactly as the button
    * does.
    */
   protected void eventoF5(){
      dispose();
   }
   /**
    * F7 handling, matching the "F7 - Exportar" label; it runs the full export on the calling
    * thread.
    */
   protected void eventoF7(){
      exportarPdfs();
   }
   /**
    * Opens a directory chooser, using the chooser itself as the dialog parent. The folder field is
    * replaced only when the user approves; cancelling keeps whatever text was there.
    */
   private void escolherPasta() {
      JDirectoryChooser jf = new JDirectoryChooser();

      jf.setVisible(true);
      int i = jf.showOpenDialog(jf);

      if(i == javax.swing.JFileChooser.APPROVE_OPTION) {

         // The chosen directory's absolute path becomes the base for every PDF path built at
         // export.
         String diretorio = jf.getSelectedFile().getAbsoluteFile().toString();
         txtPasta.setText(diretorio);
      }
   }
   /**
    * Passes a null owner frame and true to the superclass. The components are built and the dialog
    * is centered before the context values are stored. Nothing reads those values until export, so
    * this order is harmless.
    */
   public DlgExportarOFPorFornecedor(Acesso acesso, final int prmiExercicio, final String prmsIdOrgao, final String prmsUnidade, final String prmsNomeUnidade, final String assinatura, final String prmsCargo) {
     super((java.awt.Frame)null, true);
      inicializarComponentes();
      centralizar();

      this.acesso       = acesso;
      exercicio         = prmiExercicio;
      idOrgao           = prmsIdOrgao;
      unidade           = prmsUnidade;
      nomeUnidade       = prmsNomeUnidade;
      this.assinatura   = assinatura;
      cargo             = prmsCargo;
   }
    /**
     * Runs two query stages. The first selects the distinct suppliers that match the filters. The
     * second, run once per supplier, fills and writes one PDF for that supplier's purchases. A
     * failure for one supplier shows an error and moves on to the next, and the final alert is
     * shown once after the loop.
     */
    private void exportarPdfs() {
        // The inner join on both supplier id and ID_ORGAO keeps only suppliers registered under
        // the same organ as the purchase. DISTINCT collapses many purchases to one row per
        // supplier, giving one PDF each.
        String sql = "select distinct C.ID_FORNECEDOR, F.NOME from COMPRA C\n"
                + "inner join FORNECEDOR F on F.ID_FORNECEDOR = C.ID_FORNECEDOR and C.ID_ORGAO = F.ID_ORGAO";
        // The shared WHERE text names only alias C, which both this query and the per-supplier
        // query bind to COMPRA. Any filter added here must use aliases present in both queries.
        String where = "\nWHERE C.EXCLUIDA = 'N' AND C.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND C.ID_EXERCICIO = " + exercicio;
        
        // Each ticked range adds an AND condition, so ticking Número and Ficha keeps only
        // purchases inside both ranges. BETWEEN includes both ends; for example, number bounds 10
        // and 20 keep 10 and 20 themselves.
        if(chkNumero.isSelected()) {
            where += 
                " and C.ID_COMPRA between " + Util.parseSqlInt(txtNumeroInicial.getText()) + " and " + Util.parseSqlInt(txtNumeroFinal.getText());
        }
        if(chkFicha.isSelected()) {
            where += 
                " and C.ID_FICHA between " + Util.parseSqlInt(txtFichaInicial.getText()) + " and " + Util.parseSqlInt(txtFichaFinal.getText());
        }
        // Date bounds go through Util.parseSqlDate and are compared against C.DATA; an unticked
        // Período leaves all dates in the exercicio.
        if(chkPeriodo.isSelected()) {
            where +=
                " and C.DATA between " + Util.parseSqlDate(txtPeriodoInicial.getText()) + " and " + Util.parseSqlDate(txtPeriodoFinal.getText());
        }
        sql += where;
        // Ordering by supplier name means the files are produced, and any errors shown, in
        // alphabetical order of supplier.
        sql += "\norder by F.NOME";
        System.out.println(sql);
        // Each row is an Object array in SELECT order: index 0 is ID_FORNECEDOR and index 1 is
        // NOME, as the loop below reads them.
        Vector<Object[]> fornecedoresFiltrados = (Vector<Object[]>) acesso.getVector(sql);
        for(Object[] fornecedor : fornecedoresFiltrados) {
            // The detailed query returns one row per purchase item, through the inner join on
            // COMPRA_ITEM. It also requires a matching CONTABIL_FICHA_DESPESA row, and other data
            // is added through left joins. The descriptive CASE uses the material name when the
            // item has a material and the item's own description otherwise. Rows come ordered by
            // purchase id.
            String sqlOrdemCompra = " SELECT C.ID_COMPRA, C.DATA, C.VENCIMENTO, C.ID_FICHA, C.TIPO_COMPRA,  C.ID_MODALIDADE, D.ID_DESPESA, D.NOME, S.ID_DESPESA, S.NOME,  F.ID_FORNECEDOR, F.NOME, F.ENDERECO, F.BAIRRO, F.CIDADE, F.ESTADO,  F.CPF_CNPJ, U.ID_UNIDADE, U.NOME, E.ID_UNIDADE, E.NOME,  IC.QUANTIDADE, IC.UNIDADE, IC.ID_MATERIAL, "
                                    + "case when M.ID_MATERIAL  is null then IC.DESCRICAO else M.NOME end as DESCRICAO,  "
                                    + "IC.VL_UNITARIO, IC.VALOR, F.ID_TIPO, C.VL_DESCONTO, C.OPERADOR, C.ID_RCMS,  C.ID_PROCESSO, C.ID_LICITACAO,  C.VL_IPI, F.NUMERO, F.CEP, F.FONE_DDD, "
                                    + "F.FONE, DE.NOME, R.OBSERVACAO,  R.PRAZO, C.NUMERO_IMPRESSO, C.ID_EXERCICIO, F.FAX, C.ID_CONTRATO, ES.LOCAL_ENTREGA  "
                                    + "FROM COMPRA C  INNER JOIN COMPRA_ITEM IC ON IC.ID_COMPRA = C.ID_COMPRA AND  IC.ID_ORGAO = C.ID_ORGAO AND IC.ID_EXERCICIO = C.ID_EXERCICIO  "
                                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA  AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO  "
                                    + "LEFT JOIN CONTABIL_DESPESA D ON  D.ID_REGDESPESA = FH.ID_REGDESPESA  LEFT JOIN CONTABIL_DESPESA S ON  S.ID_REGDESPESA = C.ID_SUBELEMENTO  "
                                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO  LEFT JOIN CONTABIL_UNIDADE E ON  E.ID_UNIDADE = FH.ID_UNIDADE AND "
                                    + "E.ID_EXERCICIO = FH.ID_EXERCICIO  LEFT JOIN CONTABIL_UNIDADE U ON  U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO  "
                                    + "LEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO  "
                                    + "LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = IC.ID_MATERIAL  LEFT JOIN ESTOQUE_DESTINO DE ON DE.ID_DESTINO = R.ID_DESTINO  LEFT JOIN "
                                    + "ESTOQUE ES ON ES.ID_ESTOQUE = R.ID_ESTOQUE " + where
                                    + " and C.ID_FORNECEDOR = " + fornecedor[0] + "\norder by C.ID_COMPRA"; 
            // Declared outside the try so the finally block can reach it even when construction or
            // filling fails.
            RptOrdem rpt = null;
            try {
                // A fresh report is built per supplier, receiving that supplier's SQL, the context
                // fields and this dialog.
                rpt = new RptOrdem(acesso, false, sqlOrdemCompra, exercicio, idOrgao, unidade, nomeUnidade, this);
                rpt.setAssinatura(assinatura);
                rpt.setCargo(cargo);
                // The report's rows are wrapped as a JavaBeans data source; the template reads its
                // fields from those beans.
                List linhas = rpt.getRelatorio();
                JRBeanCollectionDataSource jrbcds = new JRBeanCollectionDataSource(linhas);
                HashMap hash = new HashMap();
                
                // The report fills the parameter map. This must happen before fillReport, which
                // receives the map as its parameters.
                rpt.carregarParametros(hash);
                
                     InputStream inputStream = null;
                     File pdf                = null;
                     // Characters stripped from the file name. Each entry goes through
                     // Matcher.quoteReplacement and is then used as the pattern of replaceAll, so
                     // entries such as "/", ";", "&", "@", "!" and "%" are removed wherever they
                     // appear.
                     String caracteresInvalidos[]      = new String[10];
                     
                     caracteresInvalidos[0] = "\\";
                     caracteresInvalidos[1] = "\\*";
                     caracteresInvalidos[2] = "/";
                     caracteresInvalidos[3] = "|";
                     caracteresInvalidos[4] = "\\?";
                     caracteresInvalidos[5] = ";";
                     caracteresInvalidos[6] = "&";
                     caracteresInvalidos[7] = "@";
                     caracteresInvalidos[8] = "!";
                     caracteresInvalidos[9] = "%";
                     
                     // The name is "fornecedor", the id formatted with pattern "00000", an
                     // underscore, then the supplier name with spaces turned to underscores and
                     // lowercased. For example, the name "Casa Nova" contributes "casa_nova",
                     // giving "..._casa_nova.pdf".
                     String nomeArquivo = ("fornecedor" + Util.formatarDecimal("00000", fornecedor[0]) + "_" + fornecedor[1].toString().replaceAll(" ", "_").toLowerCase() + ".pdf");
                     
                     for (String caractere : caracteresInvalidos) {
                        nomeArquivo = nomeArquivo.replaceAll(Matcher.quoteReplacement(caractere), "");
                     }
                     
                     // The folder text is used exactly as it stands, joined with "/". An empty
                     // folder field therefore yields "/" followed by the file name.
                     pdf                = new File(txtPasta.getText() + "/" + nomeArquivo);
                     // From here on nomeArquivo holds the full path, as returned by File.getPath,
                     // and is the target that the PDF export writes to.
                     nomeArquivo        = pdf.getPath();
                     
                     // The compiled template is loaded from the classpath for each supplier and
                     // closed after the PDF is written.
                     inputStream = getClass().getResourceAsStream("/rpt/ordem.jasper");
                     // Fills the template with the parameter map and the item beans, then writes
                     // the result straight to the PDF path.
                     JasperPrint jp = JasperFillManager.fillReport(inputStream, hash, jrbcds);
                     net.sf.jasperreports.engine.JasperExportManager.exportReportToPdfFile(jp, nomeArquivo);

                     inputStream.close();
            } catch (Exception e) {
                Util.erro("Falha ao exportar PDFs.", e);
            } finally {
                // The report's progress object is disposed whether or not the export succeeded,
                // but only when the report was built.
                if (rpt != null) {
                    rpt.progress.dispose();
                }
            }
        }
        // Shown once, after the loop has handled every supplier returned by the first query.
        Util.mensagemAlerta("PDFs gerados com sucesso!");
    }
}
