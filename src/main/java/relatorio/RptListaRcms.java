/*
 * Builds the RCMS list report from an SQL statement given by the caller. The constructor stores
 * the parameters and opens a progress dialog. exibirRelatorio() fills the compiled Jasper report
 * through preencherRelatorio(), then opens a viewer or prints, and disposes of the progress dialog
 * whether or not this worked. getRelatorio() reads the rows by position into Tabela beans and runs
 * one extra query per row for the modality name.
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
 * Listagem de requisições (RCMS) com data, requerente, destino, licitação,
 * modalidade e ficha. Relatório /rpt/lista_rcms.jasper.
 */
public class RptListaRcms {

    private Dialog janela;
    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * True opens JasperViewer; false sends the report straight to the printer.
     */
    private Boolean visualizar = true; // visualiza ou imprime? (true/false)
    /**
     * Column positions matter: getRelatorio() reads indexes 0 to 6 in the order given in the
     * constructor comment.
     */
    private String sql = "";
    private String sistema;
    private String empresa;
    private String idOrgao;
    private int exercicio;
    private String titulo;

    /**
     * Instancia um novo objeto. O sql traz R.ID_RCMS, R.DATA, R.REQUERENTE, D.NOME (destino),
     * R.ID_LICITACAO, R.ID_MODALIDADE e R.ID_FICHA; o titulo descreve o filtro.
     */
    public RptListaRcms(Dialog janela, Acesso acesso, Boolean visualizar, String sql, String sistema, String empresa, String idOrgao, int exercicio, String titulo) {
        this.janela = janela;
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.sistema = sistema;
        this.empresa = empresa;
        this.idOrgao = idOrgao;
        this.exercicio = exercicio;
        this.titulo = titulo;

        // The progress dialog opens as soon as the object is built and stays open until
        // exibirRelatorio() ends. update(getGraphics()) paints it at once.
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
                // The false argument keeps closing the viewer from exiting the application.
                new JasperViewer(print, false).setVisible(true);
            } else {
                // Hides the progress dialog before printing; the false argument prints without
                // showing a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            // Errors are reported in a dialog over janela and on standard output, and are not
            // rethrown.
            JOptionPane.showMessageDialog(janela, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progresso.dispose();
    }

    JasperPrint preencherRelatorio() throws JRException {
        Map parametros = new HashMap();
        // Loads the header entries for idOrgao into parametros before the report's own values are
        // added.
        CabecalhoOrgao.carregar(acesso, idOrgao, parametros);
        parametros.put("titulo", titulo);
        parametros.put("empresa", empresa);
        parametros.put("usuario_data", sistema + " - " + Util.parseSqlToBrDate(new Date()));
        parametros.put("exercicio", String.valueOf(exercicio));

        // JRBeanCollectionDataSource reads the Tabela getters, so the report's field names must
        // match those property names.
        return JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/lista_rcms.jasper"), parametros, new JRBeanCollectionDataSource(getRelatorio()));
    }

    /**
     * Obtem e organiza os dados do relatório: uma linha por requisição.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector v = acesso.getMatrizPura(sql);
        // The maximum is the row count, and progress is set to the index before each row.
        progresso.setMaxProgress(v.size());

        for (int i = 0; i < v.size(); i++) {
            progresso.setProgress(i);
            Object[] li = (Object[]) v.get(i);

            Tabela tb = new Tabela();
            tb.setId_rcms(Util.formatar("0000", li[0]));
            tb.setData(Util.parseSqlToBrDate(li[1]));
            tb.setRequerente(Util.extrairStr(li[2]));
            tb.setDestino(Util.extrairStr(li[3]));
            tb.setLicitacao(Util.mascarar("####/####", Util.extrairStr(li[4])));
            // Each row runs its own query against LICITACAO_MODALIDADE to get the name.
            tb.setModalidade(nomeModalidade(Util.extrairInteiro(li[5])));
            tb.setFicha(Util.extrairInteiro(li[6]));
            lista.add(tb);
        }

        return lista;
    }

    private String nomeModalidade(int idModalidade) {
        Vector v = acesso.getMatrizPura("SELECT NOME FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = " + idModalidade);
        // An unknown modality gives an empty string.
        if (v.isEmpty()) {
            return "";
        }
        return Util.extrairStr(((Object[]) v.get(0))[0]);
    }

    /**
     * Entidade Tabela: uma linha do relatório.
     */
    public class Tabela {

        /**
         * Fields read by the report through the getters below; a null ficha stays null.
         */
        private String id_rcms;
        private String data;
        private String requerente;
        private String destino;
        private String licitacao;
        private String modalidade;
        private Integer ficha;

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

        public String getDestino() {
            return destino;
        }

        public void setDestino(String destino) {
            this.destino = destino;
        }

        public String getLicitacao() {
            return licitacao;
        }

        public void setLicitacao(String licitacao) {
            this.licitacao = licitacao;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public Integer getFicha() {
            return ficha;
        }

        public void setFicha(Integer ficha) {
            this.ficha = ficha;
        }
    }
}
