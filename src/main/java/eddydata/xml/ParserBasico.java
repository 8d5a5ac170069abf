package eddydata.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** Leitura simples de XML (os registros de auditoria de USUARIO_ROTINA). */
public class ParserBasico {

    /**
     * Le o texto XML e devolve o elemento raiz na posicao 0. Texto nulo ou que nao seja XML
     * resulta num vetor vazio.
     */
    public static Campo[] lerXml(String xml) {
        // Text not starting with "<" gives an empty array without any attempt to parse.
        if (xml == null || !xml.trim().startsWith("<")) {
            return new Campo[0];
        }
        try {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            // Entity references stay unexpanded in the tree.
            fabrica.setExpandEntityReferences(false);
            DocumentBuilder leitor = fabrica.newDocumentBuilder();
            // DefaultHandler keeps parse errors off the console; a fatal error still throws and
            // ends in the empty array.
            leitor.setErrorHandler(new DefaultHandler());
            Element raiz = leitor.parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
            return new Campo[]{lerElemento(raiz)};
        } catch (Exception e) {
            return new Campo[0];
        }
    }

    private static Campo lerElemento(Element elemento) {
        List<Campo> filhos = new ArrayList<Campo>();
        // Only element children become filhos; text and comment nodes reach Campo only through
        // getTextContent.
        for (Node n = elemento.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                filhos.add(lerElemento((Element) n));
            }
        }
        return new Campo(elemento.getTagName(), elemento.getTextContent(), filhos.toArray(new Campo[filhos.size()]));
    }
}
