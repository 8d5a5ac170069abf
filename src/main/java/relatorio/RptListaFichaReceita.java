/*
 * Builds a JasperReports listing of the revenue records (ficha, revenue code and name, resource,
 * budgeted value) for one organ and fiscal year, and opens it in a viewer. The constructor stores
 * the access object and filters and shows a progress dialog at once. exibirRelatorio calls
 * preencherRelatorio, which sets the header parameters and fills the template from getRelatorio's
 * beans. getRelatorio runs one query, advances the same dialog per row and maps each row into a
 * Tabela bean. Only exibirRelatorio disposes the dialog, so calling the other two methods on their
 * own leaves it open.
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
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Listagem das fichas de receita (CONTABIL_FICHA_RECEITA) de um órgão e exercício:
 * ficha, receita, recurso e valor orçado. Relatório /rpt/lista_ficha_receita.jasper.
 */
public class RptListaFichaReceita {

    private Acesso acesso;
    /**
     * The constructor creates and shows this dialog, getRelatorio advances it, and exibirRelatorio
     * disposes it whether the report succeeds or fails.
     */
    private DlgProgresso progresso;
    private String idOrgao;
    private String exercicio;
    private String empresa;
    private String usuario;

    /**
     * Instancia um novo objeto
     */
    public RptListaFichaReceita(Acesso acesso, String idOrgao, String exercicio, String empresa, String usuario) {
        this.acesso = acesso;
        this.idOrgao = idOrgao;
        this.exercicio = exercicio;
        this.empresa = empresa;
        this.usuario = usuario;

        // The dialog has a null owner and is shown before any database work. Calling update with
        // its own Graphics paints it synchronously, so the label is visible before the blocking
        // query starts.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        // Only the minimum is set here; getRelatorio sets the maximum once the row count is known.
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Monta e exibe o relatório.
     */
    public void exibirRelatorio() {
        try {
            // Passing false to JasperViewer means closing the viewer window does not exit the
            // application.
            new JasperViewer(preencherRelatorio(), false).setVisible(true);
        } catch (Exception e) {
            // Any exception from the query or the fill ends up here: the user gets a generic
            // dialog, the exception goes to standard output, and control continues so the progress
            // dialog is still closed.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progresso.dispose();
    }

    /**
     * Package-private. CabecalhoOrgao.carregar fills the raw map first, so the three keys put
     * afterwards replace any header entry with the same name.
     */
    JasperPrint preencherRelatorio() throws JRException {
        Map parametros = new HashMap();
        CabecalhoOrgao.carregar(acesso, idOrgao, parametros);
        parametros.put("empresa", empresa);
        // For a user X this gives "X - dd/mm/yyyy", the format Util.parseSqlToBrDate produces for
        // a Date.
        parametros.put("usuario_data", usuario + " - " + Util.parseSqlToBrDate(new Date()));
        parametros.put("exercicio", exercicio);

        // The compiled template is read from the classpath. JRBeanCollectionDataSource exposes
        // each Tabela bean's getter properties as report fields, one record per list element, in
        // list order.
        return JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/lista_ficha_receita.jasper"), parametros, new JRBeanCollectionDataSource(getRelatorio()));
    }

    /**
     * Obtem e organiza os dados do relatório: uma linha por ficha, na ordem da ficha.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        // The INNER JOIN drops fichas whose revenue register has no match. The LEFT JOIN keeps
        // fichas that have no resource, and for those the concatenated column comes back null and
        // is turned into "" by extrairStr. idOrgao is quoted by Util.quotarStr, but exercicio is
        // placed bare, so it must be numeric text. ORDER BY ID_FICHA gives the report its row
        // order.
        String sql = "SELECT F.ID_FICHA, R.ID_RECEITA, R.NOME, F.VL_ORCADA, F.ID_APLICACAO||' '||RE.NOME\n"
                + "FROM CONTABIL_FICHA_RECEITA F\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "LEFT JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = F.ID_APLICACAO\n"
                + "WHERE F.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND F.ID_EXERCICIO = " + exercicio + "\n"
                + "ORDER BY F.ID_FICHA";
        Vector v = acesso.getMatrizPura(sql);
        // Progress is set to i before row i is handled, so with 10 rows the bar ends at 9 of 10
        // when the loop finishes.
        progresso.setMaxProgress(v.size());

        for (int i = 0; i < v.size(); i++) {
            progresso.setProgress(i);
            Object[] li = (Object[]) v.get(i);

            Tabela tb = new Tabela();
            // Zero-pads the ficha to three digits, as formatar("0000", 12) gives "0012" in
            // UtilTest, so ficha 7 becomes "007".
            tb.setFicha(Util.formatar("000", li[0]));
            // The mask has ten digit slots. A shorter code stops at the first missing digit, as
            // "0102 " under "##.##.##" gives "01.02".
            tb.setId_receita(Util.mascarar("####.##.##.##", Util.extrairStr(li[1])));
            tb.setReceita(Util.extrairStr(li[2]));
            // extrairDouble(null) is 0, so a ficha with no budgeted value shows 0 rather than
            // failing.
            tb.setVl_orcada(Util.extrairDouble(li[3]));
            tb.setRecurso(Util.extrairStr(li[4]));
            lista.add(tb);
        }

        return lista;
    }

    /**
     * Entidade Tabela: uma linha do relatório.
     */
    public class Tabela {

        /**
         * The bean data source finds these values through the getters by property name, so
         * renaming a getter changes the field name the template must use.
         */
        private String ficha;
        private String id_receita;
        private String receita;
        /**
         * Because this is a primitive double it is never null; it defaults to 0.
         */
        private double vl_orcada;
        private String recurso;

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getId_receita() {
            return id_receita;
        }

        public void setId_receita(String id_receita) {
            this.id_receita = id_receita;
        }

        public String getReceita() {
            return receita;
        }

        public void setReceita(String receita) {
            this.receita = receita;
        }

        public double getVl_orcada() {
            return vl_orcada;
        }

        public void setVl_orcada(double vl_orcada) {
            this.vl_orcada = vl_orcada;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }
    }
}
