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
 * Listagem das fichas de despesa (CONTABIL_FICHA_DESPESA) de um órgão e exercício:
 * ficha, unidade, funcional, despesa, recurso e valor orçado.
 * Relatório /rpt/lista_ficha_despesa.jasper.
 */
public class RptListaFichaDespesa {

    private Acesso acesso;
    private DlgProgresso progresso;
    private String idOrgao;
    private int exercicio;
    private String empresa;
    private String usuario;

    /**
     * Instancia um novo objeto
     */
    public RptListaFichaDespesa(Acesso acesso, String idOrgao, int exercicio, String empresa, String usuario) {
        this.acesso = acesso;
        this.idOrgao = idOrgao;
        this.exercicio = exercicio;
        this.empresa = empresa;
        this.usuario = usuario;

        // The dialog opened here is disposed only by exibirRelatorio.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        // The maximum is set later in getRelatorio, once the row count is known.
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog at once so the label shows before the work that follows.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Monta e exibe o relatório.
     */
    public void exibirRelatorio() {
        try {
            // false keeps the application running when the viewer window is closed.
            new JasperViewer(preencherRelatorio(), false).setVisible(true);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs whether or not the report was produced, because failures are caught above.
        progresso.dispose();
    }

    JasperPrint preencherRelatorio() throws JRException {
        Map parametros = new HashMap();
        // Fills orgao, brasao and titulo; the keys put below are different ones.
        CabecalhoOrgao.carregar(acesso, idOrgao, parametros);
        parametros.put("empresa", empresa);
        // Emission line, e.g. "usuario - 31/01/2008" with today's date.
        parametros.put("usuario_data", usuario + " - " + Util.parseSqlToBrDate(new Date()));
        // The template receives the year as text, e.g. "2008".
        parametros.put("exercicio", String.valueOf(exercicio));

        // getRelatorio runs here, so the header query comes before the data query.
        return JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/lista_ficha_despesa.jasper"), parametros, new JRBeanCollectionDataSource(getRelatorio()));
    }

    /**
     * Obtem e organiza os dados do relatório: uma linha por ficha, na ordem da ficha.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        // LEFT JOINs keep a ficha even when its unidade, funcao, despesa or recurso is missing;
        // the columns built with || then come back NULL. F is the parent of S through ID_PARENTE,
        // so the funcional reads parent function, subfunction, programa, projeto. Unidade also
        // matches on the exercise of the ficha.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, U.NOME, F.ID_FUNCAO||'.'||S.ID_FUNCAO||'.'||FH.ID_PROGRAMA||'.'||FH.ID_PROJETO,\n"
                + "D.ID_DESPESA, D.NOME, FH.ID_APLICACAO||' '||R.NOME, FH.VL_ORCADA\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "LEFT JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE FH.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND FH.ID_EXERCICIO = " + exercicio + "\n"
                + "ORDER BY FH.ID_FICHA";
        Vector v = acesso.getMatrizPura(sql);
        // setProgress(i) runs before each row, so the bar reaches size - 1, not the maximum.
        progresso.setMaxProgress(v.size());

        for (int i = 0; i < v.size(); i++) {
            progresso.setProgress(i);
            Object[] li = (Object[]) v.get(i);

            Tabela tb = new Tabela();
            // Three digits, e.g. 7 becomes "007".
            tb.setFicha(Util.formatar("000", li[0]));
            // e.g. "010203" becomes "01.02.03" before the unit name; a shorter code stops at its
            // last digit.
            tb.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(li[1])) + " " + Util.extrairStr(li[2]));
            tb.setFuncional(Util.extrairStr(li[3]));
            tb.setDespesa(Util.mascarar("#.#.##.##.##", Util.extrairStr(li[4])) + " " + Util.extrairStr(li[5]));
            tb.setRecurso(Util.extrairStr(li[6]));
            // A NULL value becomes 0.
            tb.setVl_orcada(Util.extrairDouble(li[7]));
            lista.add(tb);
        }

        return lista;
    }

    /**
     * Entidade Tabela: uma linha do relatório.
     */
    public class Tabela {

        /**
         * JRBeanCollectionDataSource reads these through the getters, so the field names in the
         * template must match the property names (ficha, unidade, vl_orcada).
         */
        private String ficha;
        private String unidade;
        private String funcional;
        private String despesa;
        private String recurso;
        private double vl_orcada;

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getFuncional() {
            return funcional;
        }

        public void setFuncional(String funcional) {
            this.funcional = funcional;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getVl_orcada() {
            return vl_orcada;
        }

        public void setVl_orcada(double vl_orcada) {
            this.vl_orcada = vl_orcada;
        }
    }
}
