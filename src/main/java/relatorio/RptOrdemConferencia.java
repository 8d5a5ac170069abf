/*
 * Builds the conference copy of the supply orders. It reads the caller's SQL rows, makes one
 * Tabela bean per row and fills /rpt/ordem_conferencia.jasper, then shows it in a viewer or prints
 * it. exibirRelatorio calls preencherRelatorio, which builds the parameter map and calls
 * getRelatorio inside the fill call, so query and row failures also end in the error message.
 * getRelatorio first sums item values per purchase id, then numbers items within each purchase and
 * attaches the OF total to every row. The progress dialog lives from construction until
 * exibirRelatorio disposes it.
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
 * Cópia de conferência das ordens de fornecimento: uma OF por ID_COMPRA com os
 * itens, os valores e uma coluna para marcar o item conferido.
 * Relatório /rpt/ordem_conferencia.jasper.
 */
public class RptOrdemConferencia {

    private Acesso acesso;
    /**
     * Opened in the constructor; its maximum is the row count and it advances once per row.
     */
    private DlgProgresso progresso;
    private Boolean visualizar = true; // visualiza ou imprime? (true/false)
    /**
     * Columns are read by position. Index 0 is the purchase id, 26 the item value, 28 the
     * discount, 33 the IPI and 40 the contract.
     */
    private String sql = "";
    /**
     * Used both as the exercicio parameter and as the suffix of each order number.
     */
    private int exercicio;
    private String idOrgao;
    private String usuario;
    /**
     * Sent to the report as titulo, replacing any titulo the header loader set.
     */
    private String subtitulo;

    /**
     * Instancia um novo objeto. O sql traz as colunas de DlgImprimirOrdemConferencia.sql
     * (as de RptOrdem até R.OBSERVACAO e por fim C.ID_CONTRATO), ordenadas por ID_COMPRA.
     */
    public RptOrdemConferencia(Acesso acesso, Boolean visualizar, String sql, int exercicio, String idOrgao, String usuario, String subtitulo) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.exercicio = exercicio;
        this.idOrgao = idOrgao;
        this.usuario = usuario;
        this.subtitulo = subtitulo;

        // The dialog is shown and painted at once, before any query runs.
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
            // Everything from the header query to the row building runs inside this call, so any
            // failure in it is caught below.
            JasperPrint print = preencherRelatorio();

            if (visualizar) {
                // false keeps the application running when the viewer is closed.
                new JasperViewer(print, false).setVisible(true);
            } else {
                // Hidden before printing, since printReport with false sends the job without a
                // print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            // The message has no owner window, because this class holds no Dialog.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after viewing, after printing and after a caught failure.
        progresso.dispose();
    }

    JasperPrint preencherRelatorio() throws JRException {
        Map parametros = new HashMap();
        // The header keys are loaded first, so titulo put next overrides a titulo of the same
        // name.
        CabecalhoOrgao.carregar(acesso, idOrgao, parametros);
        parametros.put("titulo", subtitulo);
        // usuario is used as given, with " - " and today's date appended.
        parametros.put("usuario_data", usuario + " - " + Util.parseSqlToBrDate(new Date()));
        parametros.put("exercicio", String.valueOf(exercicio));

        // The rows are built here, while the template is loaded from the classpath; each Tabela is
        // read through its getters.
        return JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/ordem_conferencia.jasper"), parametros, new JRBeanCollectionDataSource(getRelatorio()));
    }

    /**
     * Obtem e organiza os dados do relatório: uma linha por item, com os dados da OF repetidos.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector v = acesso.getMatrizPura(sql);
        progresso.setMaxProgress(v.size());

        // soma dos itens de cada OF
        Map somas = new HashMap();
        for (int i = 0; i < v.size(); i++) {
            Object[] li = (Object[]) v.get(i);
            Double soma = (Double) somas.get(Util.extrairStr(li[0]));
            somas.put(Util.extrairStr(li[0]), (soma == null ? 0 : soma) + Util.extrairDouble(li[26]));
        }

        // The counter restarts at 1 whenever the purchase id changes from the previous row. It
        // relies on rows ordered by purchase id.
        String compraAnt = null;
        int item = 0;
        for (int i = 0; i < v.size(); i++) {
            progresso.setProgress(i);
            Object[] li = (Object[]) v.get(i);

            String idCompra = Util.extrairStr(li[0]);
            if (!idCompra.equals(compraAnt)) {
                compraAnt = idCompra;
                item = 0;
            }
            item++;

            Tabela tb = new Tabela();
            tb.setId_compra(idCompra);
            // The purchase id in pattern 0000, a slash and the exercise year of this report.
            tb.setNumero(Util.formatar("0000", li[0]) + "/" + exercicio);
            tb.setData(Util.parseSqlToBrDate(li[1]));
            tb.setFicha(Util.extrairStr(li[3]));
            tb.setModalidade(nomeModalidade(Util.extrairInteiro(li[5])));
            tb.setDespesa(Util.mascarar("#.#.##.##.##", Util.extrairStr(li[6])) + " " + Util.extrairStr(li[7]));
            tb.setFornecedor(Util.extrairStr(li[10]) + " - " + Util.extrairStr(li[11]));
            // Unidade is built from columns 19 and 20 with the ##.##.## mask.
            tb.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(li[19])) + " " + Util.extrairStr(li[20]));
            tb.setItem(item);
            tb.setQuantidade(Util.extrairDouble(li[21]));
            tb.setUnd(Util.extrairStr(li[22]));
            tb.setId_material(Util.mascarar("###.####", Util.extrairStr(li[23])));
            tb.setDescricao(Util.extrairStr(li[24]));
            tb.setVl_unitario(Util.extrairDouble(li[25]));
            tb.setValor(Util.extrairDouble(li[26]));
            tb.setDesconto(Util.extrairDouble(li[28]));
            tb.setRcms(Util.extrairStr(li[30]));
            tb.setProcesso(Util.extrairStr(li[31]));
            tb.setLicitacao(Util.mascarar("####/####", Util.extrairStr(li[32])));
            tb.setIpi(Util.extrairDouble(li[33]));
            tb.setDestino(Util.extrairStr(li[38]));
            tb.setObservacao(Util.extrairStr(li[39]));
            tb.setContrato(Util.extrairStr(li[40]));
            // OF sum minus this row's discount plus this row's IPI; 12.5 - 1.0 + 0.5 gives 13.0 on
            // each row of purchase 12.
            tb.setTotal(((Double) somas.get(idCompra)) - tb.getDesconto() + tb.getIpi());
            lista.add(tb);
        }

        return lista;
    }

    /**
     * One query per call. It returns an empty string when nothing matches, otherwise the first
     * column of the first row.
     */
    private String nomeModalidade(int idModalidade) {
        Vector v = acesso.getMatrizPura("SELECT NOME FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = " + idModalidade);
        if (v.isEmpty()) {
            return "";
        }
        return Util.extrairStr(((Object[]) v.get(0))[0]);
    }

    /**
     * Entidade Tabela: uma linha do relatório.
     */
    public class Tabela {

        private String id_compra;
        private String numero;
        private String data;
        private String ficha;
        private String despesa;
        private String modalidade;
        private String fornecedor;
        private String unidade;
        private String rcms;
        private String processo;
        private String licitacao;
        private String contrato;
        private String destino;
        private String observacao;
        /**
         * Position of the item within its purchase, starting at 1.
         */
        private Integer item;
        private double quantidade;
        private String und;
        private String id_material;
        private String descricao;
        private double vl_unitario;
        private double valor;
        private double desconto;
        private double ipi;
        /**
         * Whole-OF value minus this row's discount plus this row's IPI.
         */
        private double total;

        public String getId_compra() {
            return id_compra;
        }

        public void setId_compra(String id_compra) {
            this.id_compra = id_compra;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getRcms() {
            return rcms;
        }

        public void setRcms(String rcms) {
            this.rcms = rcms;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getLicitacao() {
            return licitacao;
        }

        public void setLicitacao(String licitacao) {
            this.licitacao = licitacao;
        }

        public String getContrato() {
            return contrato;
        }

        public void setContrato(String contrato) {
            this.contrato = contrato;
        }

        public String getDestino() {
            return destino;
        }

        public void setDestino(String destino) {
            this.destino = destino;
        }

        public String getObservacao() {
            return observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }

        public Integer getItem() {
            return item;
        }

        public void setItem(Integer item) {
            this.item = item;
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

        public double getVl_unitario() {
            return vl_unitario;
        }

        public void setVl_unitario(double vl_unitario) {
            this.vl_unitario = vl_unitario;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getDesconto() {
            return desconto;
        }

        public void setDesconto(double desconto) {
            this.desconto = desconto;
        }

        public double getIpi() {
            return ipi;
        }

        public void setIpi(double ipi) {
            this.ipi = ipi;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }
    }
}
