/*
 * Builds the supply-order report. It runs the caller's SQL, turns each row into a Tabela bean and
 * fills /rpt/ordem.jasper with those beans plus header parameters. It then shows the result in a
 * viewer or sends it straight to the printer. exibirRelatorio drives the flow: carregarParametros
 * fills the parameter map, and getRelatorio reads the rows in two passes, first summing values per
 * purchase and then building the beans. dataBr, mascararCpfCnpj and nomeModalidade format single
 * values. The progress dialog opens in the constructor and is disposed at the end of
 * exibirRelatorio. setAssinatura and setCargo only take effect if called before exibirRelatorio.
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Ordem de fornecimento (OF): uma OF por ID_COMPRA, com os dados do fornecedor,
 * da unidade e da ficha, os itens e o total (itens - desconto + IPI).
 * Relatório /rpt/ordem.jasper.
 */
public class RptOrdem {

    /**
     * Database access, used for the report query and for one modality lookup per row.
     */
    private Acesso acesso;
    /**
     * Opened by the constructor and disposed by exibirRelatorio; getRelatorio sets its maximum to
     * the row count and advances it once per row in the second pass.
     */
    public DlgProgresso progress;
    private Boolean visualizar = true; // visualiza ou imprime? (true/false)
    /**
     * Columns are read by position in getRelatorio. Index 0 is the purchase id, 26 the item value,
     * 28 the discount and 33 the IPI, so reordering the SELECT shifts every field of the report.
     */
    private String sql = "";
    /**
     * Only sent to the report as the exercicio parameter; the order number takes its suffix from
     * column 42 instead.
     */
    private int exercicio;
    private String idOrgao;
    /**
     * Fallback name for usuario_data when nomeUsuario is blank.
     */
    private String operador;
    private String nomeUsuario;
    /**
     * Owner of the error message dialog shown when the report fails.
     */
    private Dialog janela;
    /**
     * assinatura and cargo stay null unless their setters run before exibirRelatorio, and they are
     * passed to the report exactly as set.
     */
    private String assinatura;
    private String cargo;

    /**
     * Instancia um novo objeto. O sql traz as colunas de DlgImprimirCompra.sql,
     * ordenadas por ID_COMPRA.
     */
    public RptOrdem(Acesso acesso, Boolean visualizar, String sql, int exercicio, String idOrgao, String operador, String nomeUsuario, Dialog janela) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.exercicio = exercicio;
        this.idOrgao = idOrgao;
        this.operador = operador;
        this.nomeUsuario = nomeUsuario;
        this.janela = janela;

        // The dialog is shown at construction, before any query runs. Calling update with its own
        // Graphics paints it right away instead of waiting for the event queue.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void setAssinatura(String assinatura) {
        this.assinatura = assinatura;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    /**
     * Monta e exibe (ou imprime) o relatório.
     */
    public void exibirRelatorio() {
        // Parameters and rows are built outside the try below, so only failures while filling,
        // viewing or printing reach the error message.
        Map parametros = new HashMap();
        carregarParametros(parametros);
        List lista = getRelatorio();

        try {
            // The compiled template is loaded from the classpath. Each Tabela in lista becomes one
            // detail row, read through its getters.
            JasperPrint print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/ordem.jasper"), parametros, new JRBeanCollectionDataSource(lista));

            if (visualizar) {
                // false keeps the application running when the viewer window is closed.
                new JasperViewer(print, false).setVisible(true);
            } else {
                // The progress dialog is hidden first because printing starts at once, with no
                // print dialog (second argument false).
                progress.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(janela, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after the viewer opens, after printing and after a caught failure alike.
        progress.dispose();
    }

    /**
     * Parâmetros do relatório: orgao, brasao, titulo, usuario_data, exercicio, assinatura e cargo.
     */
    public void carregarParametros(Map parametros) {
        // Header keys go in first, so any key put below with the same name replaces what the
        // header loader stored.
        CabecalhoOrgao.carregar(acesso, idOrgao, parametros);
        // If nomeUsuario reduces to an empty string through Util.extrairStr, operador is used
        // instead. The chosen name is followed by " - " and today's date as parseSqlToBrDate
        // formats it.
        String usuario = Util.extrairStr(nomeUsuario).length() != 0 ? nomeUsuario : operador;
        parametros.put("usuario_data", Util.extrairStr(usuario) + " - " + Util.parseSqlToBrDate(new Date()));
        parametros.put("exercicio", String.valueOf(exercicio));
        parametros.put("assinatura", assinatura);
        parametros.put("cargo", cargo);
    }

    /**
     * Obtem e organiza os dados do relatório: uma linha por item, com os dados da OF repetidos.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector v = acesso.getMatrizPura(sql);
        // One progress step per query row.
        progress.setMaxProgress(v.size());

        // soma dos itens de cada OF
        Map somas = new HashMap();
        for (int i = 0; i < v.size(); i++) {
            Object[] li = (Object[]) v.get(i);
            Double soma = (Double) somas.get(Util.extrairStr(li[0]));
            somas.put(Util.extrairStr(li[0]), (soma == null ? 0 : soma) + Util.extrairDouble(li[26]));
        }

        // The item counter restarts at 1 whenever the purchase id differs from the previous row,
        // so ids 7, 7, 8 give items 1, 2, 1. This relies on the query ordering by purchase id; an
        // id that shows up again later would start a new count.
        String compraAnt = null;
        int item = 0;
        for (int i = 0; i < v.size(); i++) {
            progress.setProgress(i);
            Object[] li = (Object[]) v.get(i);

            String idCompra = Util.extrairStr(li[0]);
            if (!idCompra.equals(compraAnt)) {
                compraAnt = idCompra;
                item = 0;
            }
            item++;

            Tabela tb = new Tabela();
            tb.setId_compra(idCompra);
            // The purchase id is formatted with the pattern 0000, followed by a slash and column
            // 42.
            tb.setNumero(Util.formatar("0000", li[0]) + "/" + Util.extrairStr(li[42]));
            // dataBr turns a missing date into an empty string; the vencimento column goes through
            // the same helper.
            tb.setData(dataBr(li[1]));
            tb.setVencimento(dataBr(li[2]));
            tb.setFicha(Util.extrairStr(li[3]));
            // Runs one database query for each row to fetch the modality name.
            tb.setModalidade(nomeModalidade(Util.extrairInteiro(li[5])));
            // The expense code and the sub-element code (columns 6 and 8) share the same mask and
            // are each followed by their description column.
            tb.setDespesa(Util.mascarar("#.#.##.##.##", Util.extrairStr(li[6])) + " " + Util.extrairStr(li[7]));
            tb.setSub_elemento(Util.mascarar("#.#.##.##.##", Util.extrairStr(li[8])) + " " + Util.extrairStr(li[9]));
            tb.setFornecedor(Util.extrairStr(li[10]) + " - " + Util.extrairStr(li[11]));
            // The address pieces come from columns 12, 34 and 13, and the comma and dash
            // separators are added whatever those columns hold.
            tb.setEndereco(Util.extrairStr(li[12]) + ", " + Util.extrairStr(li[34]) + " - " + Util.extrairStr(li[13]));
            tb.setCidade(Util.extrairStr(li[14]) + "-" + Util.extrairStr(li[15]) + "  CEP: " + Util.extrairStr(li[35]));
            // The mask depends on the document length; see mascararCpfCnpj.
            tb.setCpf_cnpj(mascararCpfCnpj(Util.extrairStr(li[16])));
            // Unidade and executora use the ##.##.## mask on columns 17 and 19, each followed by
            // its name column.
            tb.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(li[17])) + " " + Util.extrairStr(li[18]));
            tb.setExecutora(Util.mascarar("##.##.##", Util.extrairStr(li[19])) + " " + Util.extrairStr(li[20]));
            tb.setItem(item);
            tb.setQuantidade(Util.extrairDouble(li[21]));
            tb.setUnd(Util.extrairStr(li[22]));
            tb.setId_material(Util.mascarar("###.####", Util.extrairStr(li[23])));
            tb.setDescricao(Util.extrairStr(li[24]));
            tb.setVl_unitario(Util.extrairDouble(li[25]));
            tb.setValor(Util.extrairDouble(li[26]));
            tb.setDesconto(Util.extrairDouble(li[28]));
            tb.setOperador(Util.extrairStr(li[29]));
            tb.setRcms(Util.extrairStr(li[30]));
            tb.setProcesso(Util.extrairStr(li[31]));
            tb.setLicitacao(Util.mascarar("####/####", Util.extrairStr(li[32])));
            tb.setIpi(Util.extrairDouble(li[33]));
            tb.setFone(Util.extrairStr(li[36]) + " " + Util.extrairStr(li[37]));
            tb.setDestino(Util.extrairStr(li[38]));
            tb.setObservacao(Util.extrairStr(li[39]));
            tb.setPrazo(Util.extrairStr(li[40]));
            tb.setFax(Util.extrairStr(li[43]));
            tb.setContrato(Util.extrairStr(li[44]));
            tb.setLocal_entrega(Util.extrairStr(li[45]));
            // Total is the OF sum minus this row's discount plus this row's IPI. With somas 30.0,
            // discount 3.0 and IPI 1.5 it is 28.5, repeated on each item of the OF. The map always
            // has the key, because the first pass covered the same rows.
            tb.setTotal(((Double) somas.get(idCompra)) - tb.getDesconto() + tb.getIpi());
            lista.add(tb);
        }

        return lista;
    }

    /**
     * A null date becomes an empty string instead of being handed to Util.parseSqlToBrDate.
     */
    private String dataBr(Object data) {
        return data == null ? "" : Util.parseSqlToBrDate(data);
    }

    /**
     * 11 characters get the CPF mask and 14 the CNPJ mask. Any other length, including an empty
     * string, is returned without a mask.
     */
    private String mascararCpfCnpj(String documento) {
        if (documento.length() == 11) {
            return Util.mascarar("###.###.###-##", documento);
        } else if (documento.length() == 14) {
            return Util.mascarar("##.###.###/####-##", documento);
        }
        return documento;
    }

    /**
     * Returns the first column of the first matching row, or an empty string when the id matches
     * nothing.
     */
    private String nomeModalidade(int idModalidade) {
        Vector v = acesso.getMatrizPura("SELECT NOME FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = " + idModalidade);
        if (v.isEmpty()) {
            return "";
        }
        return Util.extrairStr(((Object[]) v.get(0))[0]);
    }

    /**
     * Entidade Tabela: uma linha (item) do relatório.
     */
    public class Tabela {

        private String id_compra;
        /**
         * The formatted order number built from the purchase id and column 42.
         */
        private String numero;
        private String data;
        private String vencimento;
        private String ficha;
        private String despesa;
        private String sub_elemento;
        private String modalidade;
        private String fornecedor;
        private String endereco;
        private String cidade;
        private String cpf_cnpj;
        private String fone;
        private String fax;
        private String unidade;
        private String executora;
        private String rcms;
        private String processo;
        private String licitacao;
        private String contrato;
        private String destino;
        private String local_entrega;
        private String prazo;
        private String observacao;
        private String operador;
        /**
         * 1-based position of the item within its purchase, restarted for each new purchase id.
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
         * Whole-OF value minus this row's discount plus this row's IPI; see getRelatorio.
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

        public String getVencimento() {
            return vencimento;
        }

        public void setVencimento(String vencimento) {
            this.vencimento = vencimento;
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

        public String getSub_elemento() {
            return sub_elemento;
        }

        public void setSub_elemento(String sub_elemento) {
            this.sub_elemento = sub_elemento;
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

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getFone() {
            return fone;
        }

        public void setFone(String fone) {
            this.fone = fone;
        }

        public String getFax() {
            return fax;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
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

        public String getLocal_entrega() {
            return local_entrega;
        }

        public void setLocal_entrega(String local_entrega) {
            this.local_entrega = local_entrega;
        }

        public String getPrazo() {
            return prazo;
        }

        public void setPrazo(String prazo) {
            this.prazo = prazo;
        }

        public String getObservacao() {
            return observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }

        public String getOperador() {
            return operador;
        }

        public void setOperador(String operador) {
            this.operador = operador;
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
