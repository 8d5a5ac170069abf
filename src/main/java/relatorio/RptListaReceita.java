/*
 * Lists the revenue classification. getRelatorio() runs a fixed query on CONTABIL_RECEITA in code
 * order and turns each row into a Tabela bean with the masked code, name and level.
 * preencherRelatorio() fills the compiled Jasper report with a fixed title and the date. The
 * constructor opens a progress dialog, and exibirRelatorio() shows or prints the report and then
 * disposes of that dialog.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Listagem da classificação da receita (CONTABIL_RECEITA): código, nome e nível.
 * Relatório /rpt/lista_receita.jasper.
 */
public class RptListaReceita {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * True opens JasperViewer; false prints directly.
     */
    private Boolean visualizar = true; // visualiza ou imprime? (true/false)

    /**
     * Instancia um novo objeto
     */
    public RptListaReceita(Acesso acesso, Boolean visualizar) {
        this.acesso = acesso;
        this.visualizar = visualizar;

        // The progress dialog is visible from construction until exibirRelatorio() ends.
        // update(getGraphics()) paints it right away.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Monta e exibe (ou imprime) o relatório.
     */
    public void exibirRelatorio() {
        try {
            JasperPrint print = preencherRelatorio();

            if (visualizar) {
                new JasperViewer(print, false).setVisible(true);
            } else {
                // The dialog is hidden before printing; the false argument prints without a print
                // dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            // A null parent centers the error dialog on the screen. The exception is only logged
            // to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progresso.dispose();
    }

    /**
     * Only the title and date are passed, with no organization header or user prefix.
     */
    JasperPrint preencherRelatorio() throws JRException {
        Map parametros = new HashMap();
        parametros.put("titulo", "CLASSIFICAÇÃO DA RECEITA");
        parametros.put("usuario_data", Util.parseSqlToBrDate(new Date()));

        return JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/lista_receita.jasper"), parametros, new JRBeanCollectionDataSource(getRelatorio()));
    }

    /**
     * Obtem e organiza os dados do relatório: uma linha por conta de receita, na ordem do código.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        // ORDER BY ID_RECEITA sets the row order in the report.
        Vector v = acesso.getMatrizPura("SELECT ID_RECEITA, NOME, NIVEL FROM CONTABIL_RECEITA ORDER BY ID_RECEITA");
        progresso.setMaxProgress(v.size());

        for (int i = 0; i < v.size(); i++) {
            progresso.setProgress(i);
            Object[] li = (Object[]) v.get(i);

            Tabela tb = new Tabela();
            // The raw code is masked as ####.##.##.## for display.
            tb.setId_receita(Util.mascarar("####.##.##.##", Util.extrairStr(li[0])));
            tb.setNome(Util.extrairStr(li[1]));
            tb.setNivel(Util.extrairInteiro(li[2]));
            lista.add(tb);
        }

        return lista;
    }

    /**
     * Entidade Tabela: uma linha do relatório.
     */
    public class Tabela {

        /**
         * JRBeanCollectionDataSource reads these properties through the getters, so the names must
         * match the report's fields.
         */
        private String id_receita;
        private String nome;
        private Integer nivel;

        public String getId_receita() {
            return id_receita;
        }

        public void setId_receita(String id_receita) {
            this.id_receita = id_receita;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public Integer getNivel() {
            return nivel;
        }

        public void setNivel(Integer nivel) {
            this.nivel = nivel;
        }
    }
}
