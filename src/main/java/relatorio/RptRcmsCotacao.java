/*
 * Builds a price-quote map report for one requisition with JasperReports. The constructor stores
 * the query parameters and at once shows a progress dialog. getRelatorio also drives that dialog,
 * so it needs the constructor to have run first. exibirRelatorio calls preencherRelatorio, which
 * loads header parameters and fills the compiled report from the beans that getRelatorio builds.
 * getRelatorio builds one bean per item and supplier row of a SQL join. The result is then shown
 * in a viewer or sent to the printer, and the progress dialog is disposed in both cases.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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
 * Mapa de cotação de uma requisição (RCMS): para cada item, o valor cotado por
 * fornecedor (RCMS_FORNECE_ITEM), o valor unitário e o vencedor.
 * Relatório /rpt/rcms_cotacao.jasper.
 */
public class RptRcmsCotacao {

    private Acesso acesso;
    private DlgProgresso progresso;
    private boolean visualizar = true; // visualiza ou imprime? (true/false)
    private String idOrgao;
    private int exercicio;
    private String idRcms;
    private String filtro;
    private Dialog janela;
    /**
     * When non-null, this takes precedence over idRcms as the requisition number used in the
     * query.
     */
    private Integer numero;

    /**
     * Instancia um novo objeto. A requisição é a de número digitado (ou idRcms, quando
     * não há número); filtro é uma condição a mais sobre a requisição R (ex.: "AND R.ID_UNIDADE = '01'").
     */
    public RptRcmsCotacao(Acesso acesso, boolean visualizar, String idOrgao, int exercicio, String idRcms, String filtro, Dialog janela, Integer numero) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.idOrgao = idOrgao;
        this.exercicio = exercicio;
        this.idRcms = idRcms;
        this.filtro = filtro;
        this.janela = janela;
        this.numero = numero;

        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Forces the dialog to paint now, so its label shows before the report query starts
        // working.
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
                // Only the print path hides the progress dialog early; in the viewer path it stays
                // up until the dispose below.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            // Any exception from filling or printing ends up here, including runtime errors from
            // the query loop. It is not rethrown, so the dispose below still runs.
            JOptionPane.showMessageDialog(janela, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progresso.dispose();
    }

    /**
     * getRelatorio runs inside this fill call, so the database query happens after the header
     * parameters are loaded.
     */
    JasperPrint preencherRelatorio() throws JRException {
        Map parametros = new HashMap();
        CabecalhoOrgao.carregar(acesso, idOrgao, parametros);
        parametros.put("titulo", "MAPA DE COTAÇÃO DE PREÇOS");
        parametros.put("usuario_data", Util.parseSqlToBrDate(new Date()));
        parametros.put("exercicio", String.valueOf(exercicio));

        return JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/rcms_cotacao.jasper"), parametros, new JRBeanCollectionDataSource(getRelatorio()));
    }

    /**
     * Obtem e organiza os dados do relatório: uma linha por item e fornecedor.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        // Uses numero as given; otherwise idRcms is converted to an integer for the WHERE clause.
        int rcms = numero != null ? numero.intValue() : Util.extrairInteiro(idRcms);

        // filtro is appended as raw SQL after the WHERE conditions, so it must begin with AND. The
        // LEFT JOINs keep items with no quote, whose supplier, value and winner columns come back
        // null. Ordering by ID_REGRCMS keeps each item's rows together, which the item numbering
        // below relies on; within an item, quotes run from the lowest value up.
        String sql = "SELECT R.ID_RCMS, R.DATA, R.REQUERENTE, I.ID_REGRCMS, I.ID_MATERIAL, I.DESCRICAO, I.QUANTIDADE, I.UNIDADE,\n"
                + "F.NOME, FI.VALOR, FI.VENCEDOR\n"
                + "FROM RCMS R\n"
                + "INNER JOIN RCMS_ITEM I ON I.ID_RCMS = R.ID_RCMS AND I.ID_ORGAO = R.ID_ORGAO AND I.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "LEFT JOIN RCMS_FORNECE_ITEM FI ON FI.ID_REGRCMS = I.ID_REGRCMS AND FI.ID_RCMS = I.ID_RCMS AND FI.ID_ORGAO = I.ID_ORGAO AND FI.ID_EXERCICIO = I.ID_EXERCICIO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = FI.ID_FORNECEDOR AND F.ID_ORGAO = FI.ID_ORGAO\n"
                + "WHERE R.ID_RCMS = " + rcms + " AND R.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND R.ID_EXERCICIO = " + exercicio + "\n"
                + Util.extrairStr(filtro) + "\n"
                + "ORDER BY I.ID_REGRCMS, FI.VALOR";

        Vector v = acesso.getMatrizPura(sql);
        // Progress runs from 0 to the row count, one step per row.
        progresso.setMaxProgress(v.size());

        int item = 0;
        int regAnt = -1;
        for (int i = 0; i < v.size(); i++) {
            progresso.setProgress(i);
            Object[] li = (Object[]) v.get(i);

            // item is a running position, not the database id. It goes up each time ID_REGRCMS
            // changes. For example, ids 7, 7, 9 give items 1, 1, 2. The starting regAnt of -1
            // makes the first row open item 1.
            if (Util.extrairInteiro(li[3]) != regAnt) {
                regAnt = Util.extrairInteiro(li[3]);
                item++;
            }

            Tabela tb = new Tabela();
            tb.setId_rcms(Util.formatar("0000", li[0]));
            tb.setData(Util.parseSqlToBrDate(li[1]));
            tb.setRequerente(Util.extrairStr(li[2]));
            tb.setItem(item);
            tb.setId_material(Util.mascarar("###.####", Util.extrairStr(li[4])));
            tb.setDescricao(Util.extrairStr(li[5]));
            tb.setQuantidade(Util.extrairDouble(li[6]));
            tb.setUnd(Util.extrairStr(li[7]));
            tb.setFornecedor(Util.extrairStr(li[8]));
            // For an unquoted item, valor and vl_unitario stay null. For example, valor 50 with
            // quantity 4 gives a unit value of 12.5. A quantity of 0 gives 0.0 instead of
            // dividing.
            if (li[9] != null) {
                tb.setValor(Util.extrairDouble(li[9]));
                tb.setVl_unitario(tb.getQuantidade() != 0 ? tb.getValor() / tb.getQuantidade() : 0.0);
            }
            // Only a trimmed value of exactly "S" prints as SIM; anything else leaves the column
            // blank.
            tb.setVencedor("S".equals(Util.extrairStr(li[10]).trim()) ? "SIM" : "");
            lista.add(tb);
        }

        return lista;
    }

    /**
     * Entidade Tabela: uma linha do relatório.
     */
    public class Tabela {

        /**
         * Field and getter names are the bean properties JRBeanCollectionDataSource exposes to the
         * report, so renaming a getter changes which report field it feeds.
         */
        private String id_rcms;
        private String data;
        private String requerente;
        /**
         * Holds the sequential position computed in getRelatorio, not ID_REGRCMS.
         */
        private Integer item;
        private String id_material;
        private String descricao;
        /**
         * This is a primitive, so it reads 0 when the quantity is missing, while the two Double
         * fields below can stay null.
         */
        private double quantidade;
        private String und;
        private String fornecedor;
        /**
         * Set only when a quoted value exists; it is derived as valor divided by quantidade.
         */
        private Double vl_unitario;
        private Double valor;
        private String vencedor;

        public String getId_rcms() {
            return id_rcms;
        }

        public void setId_rcms(String id_rcms) {
            this.id_rcms = id_rcms;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getRequerente() {
            return requerente;
        }

        public void setRequerente(String requerente) {
            this.requerente = requerente;
        }

        public Integer getItem() {
            return item;
        }

        public void setItem(Integer item) {
            this.item = item;
        }

        public String getId_material() {
            return id_material;
        }

        public void setId_material(String id_material) {
            this.id_material = id_material;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public double getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(double quantidade) {
            this.quantidade = quantidade;
        }

        public String getUnd() {
            return und;
        }

        public void setUnd(String und) {
            this.und = und;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public Double getVl_unitario() {
            return vl_unitario;
        }

        public void setVl_unitario(Double vl_unitario) {
            this.vl_unitario = vl_unitario;
        }

        public Double getValor() {
            return valor;
        }

        public void setValor(Double valor) {
            this.valor = valor;
        }

        public String getVencedor() {
            return vencedor;
        }

        public void setVencedor(String vencedor) {
            this.vencedor = vencedor;
        }
    }
}
